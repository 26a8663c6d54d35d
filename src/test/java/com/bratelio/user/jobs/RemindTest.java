/*
 * Drives the app's scene reminder flows end to end and checks the three places a reminder shows
 * up: the server's remind list, the Android calendar provider and the posted notification. The
 * helpers must run in order: boxAtHome creates a scene and opens the home screen, remind then sets
 * a reminder through SceneRemindHelper from whatever screen is on top, and serverRemind and event
 * read the results back. The server row's eventId is the key that links the two stores, so tests
 * capture it before a deletion makes serverRemind return null. ring stands in for the alarm
 * manager by broadcasting straight to the receiver.
 */
package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.bratelio.user.entity.model.Remind;
import com.bratelio.user.logic.SceneRemindHelper;
import com.bratelio.user.logic.alarm.BratelioAlarmReceiver;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.activity.SceneRemindActivity;
import com.bratelio.user.ui.activity.SplashAdActivity;
import com.bratelio.user.utils.TasksUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Scene reminders in the calendar and on the server (J24), the reminder list (J25) and its notification. */
public class RemindTest extends SceneJobs {

    /**
     * The Robolectric application, shared by the calendar queries, the permission and notification
     * shadows and the alarm broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A reminder for the scene, set through the app's reminder helper (calendar event, then server). */
    private void remind(String sceneId, String title, int repeatMode, String time) {
        Remind r = new Remind();
        r.setSceneId(sceneId);
        r.setTitle(title);
        // The content is a slash followed by the home id, the same form the server-created
        // reminder in the calendar-restore test uses.
        r.setContent("/" + homeId());
        // Repeat modes as these tests use them: 0 is a one-off reminder, 1 daily (FREQ=DAILY), 3
        // monthly, 4 yearly.
        r.setRepeatMode(repeatMode);
        r.setRemindTime(time);
        // A one-element array lets the callback lambda, which may only capture effectively final
        // locals, record its result.
        boolean[] done = {false};
        // The helper needs an activity, so the screen currently on top is passed.
        SceneRemindHelper.getInstance().addRemind(driver.top(), r, ok -> done[0] = ok);
        // A false callback leaves done[0] false, so the wait times out instead of passing.
        await("the reminder set", () -> done[0]);
    }

    private JsonObject serverRemind() {
        JsonArray all = api("GET", "remind/list").getAsJsonArray();
        // Only the first reminder is read; an empty list gives null, which the delete and cancel
        // tests use to mean the reminder is gone.
        return all.size() == 0 ? null : all.get(0).getAsJsonObject();
    }

    /** Title and RRULE of that calendar event, or null when the calendar has none with that id. */
    private String[] event(long id) {
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.RRULE},
                CalendarContract.Events._ID + "=?", new String[]{String.valueOf(id)}, null)) {
            // A null cursor and a cursor with no matching row both give null; index 0 is TITLE and
            // index 1 is RRULE, following the projection's order.
            return c != null && c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    /** Signs in with a scene 药箱 under the home, opens the home screen; the scene's id. */
    private String boxAtHome() {
        signIn();
        String box = scene(homeId(), "药箱");
        // The scene is created before the home screen opens, so the home is not empty and
        // startHome skips its tip-closing wait.
        startHome();
        return box;
    }

    /** Opens the scene 药箱 from the home list, then its editor (which shows a reminder once it has read it). */
    private void editBox() {
        openSceneMenu("药箱", "action_edit", SceneAddActivity.class);
    }

    @Test
    public void j24_newSceneWithADailyReminderGoesToCalendarAndServer() throws Exception {
        signIn();
        startHome();
        // Tips on the add screen would cover the form, so they are closed before typing.
        driver.steps("click:fabAddScene");
        closeTips();
        driver.steps("type:etName=药箱;click:switchRemind");
        when("click:tvRepeat;dialog:每日;click:tvConfirm");
        await("the reminder row", () -> driver.view("tvRemind") != null);   // it follows the switch 0.4 s later
        // Only the format is checked, because the time comes from the picker's default.
        assertTrue(driver.text("tvRemind").matches("每日 \\d\\d:\\d\\d 提醒"));

        // Saving returns to the main screen and writes the calendar event first, then the server
        // reminder.
        driver.steps("dialog:保存");
        awaitTop(MainActivity.class);
        awaitToast("日历提醒新增成功");
        JsonObject r = serverRemind();
        assertEquals(serverScene("药箱").get("sceneId").getAsString(), r.get("sceneId").getAsString());
        assertEquals(1, r.get("repeatMode").getAsInt());
        // The server's eventId is the calendar provider's event _ID.
        String[] e = event(r.get("eventId").getAsLong());
        assertEquals("简趣收纳：药箱", e[0]);
        assertEquals("FREQ=DAILY;INTERVAL=1", e[1]);
    }

    @Test
    public void j24_changingTheRepeatUpdatesCalendarAndServer() throws Exception {
        String box = boxAtHome();
        remind(box, "药箱", 1, "2030-05-20 08:30");
        editBox();
        // The reminder row appears only after the editor has read the reminder, so the test waits
        // for it before reading it.
        await("the reminder row", () -> driver.view("rlShowRemind") != null);
        assertEquals("每日 08:30 提醒", driver.text("tvRemind"));

        driver.steps("click:tvRemindEdit;click:tvRepeat;dialog:每月;click:tvConfirm;dialog:保存");
        awaitTop(SceneDetailActivity.class);
        awaitToast("日历提醒更新成功");
        // The server update lands asynchronously after the toast, so the repeat mode is polled.
        await("the monthly reminder on the server", () -> serverRemind().get("repeatMode").getAsInt() == 3);
        // The server returns the time without zero padding: 2030-05-20 08:30 reads back as
        // 2030-5-20 8:30.
        assertEquals("its day is kept", "2030-5-20 8:30", serverRemind().get("remindTime").getAsString());
        assertTrue(event(serverRemind().get("eventId").getAsLong())[1].startsWith("FREQ=MONTHLY"));
    }

    @Test
    public void j24_yearlyReminderRepeatsOnItsMonthAndDay() throws Exception {
        String box = boxAtHome();
        remind(box, "药箱", 4, "2031-03-01 08:30");   // day 60 of 2031, but Feb 29 in the leap year 2032
        // The rule pins BYMONTH=3 and BYMONTHDAY=1 with a Sunday week start, so in 2032 the
        // reminder still falls on March 1.
        assertEquals("FREQ=YEARLY;INTERVAL=1;WKST=SU;BYMONTH=3;BYMONTHDAY=1", event(serverRemind().get("eventId").getAsLong())[1]);
    }

    @Test
    public void j24_switchingTheReminderOffDeletesIt() throws Exception {
        String box = boxAtHome();
        remind(box, "药箱", 1, "2030-05-20 08:30");
        // The event id is read now, because after deletion serverRemind returns null.
        long eventId = serverRemind().get("eventId").getAsLong();
        editBox();
        await("the reminder row", () -> driver.view("rlShowRemind") != null);

        // Tapping the checked switch turns it off, and saving deletes both the server reminder and
        // the calendar event.
        driver.steps("click:switchRemind;dialog:保存");
        awaitTop(SceneDetailActivity.class);
        await("the reminder gone from the server", () -> serverRemind() == null);
        assertNull(event(eventId));
    }

    @Test
    public void j24_withoutCalendarPermissionTheSwitchStaysOff() throws Exception {
        boxAtHome();
        // Permission is denied only after sign-in and scene creation, just before the editor
        // opens.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        editBox();

        driver.steps("click:switchRemind");
        assertEquals("false", String.valueOf(((android.widget.Switch) driver.view("switchRemind")).isChecked()));
        // tvRepeat belongs to the repeat dialog, so null means the dialog never opened.
        assertNull("no reminder dialog", driver.view("tvRepeat"));
    }

    @Test
    public void j25_reminderListOpensTheSceneAndCancelsTheReminder() throws Exception {
        String box = boxAtHome();
        remind(box, "药箱", 1, "2030-05-20 08:30");
        long eventId = serverRemind().get("eventId").getAsLong();
        driver.steps("menu:action_remind");
        // The list activity starts before its rows load, so the test waits for both the screen and
        // the row's button.
        await("the reminder list", () -> driver.top() instanceof SceneRemindActivity && driver.view("btClick") != null);
        assertEquals("药箱", driver.text("tvTitle"));
        assertEquals("/我家", driver.text("tvContent"));
        assertEquals("每日 08:30 提醒", driver.text("tvDesc"));

        // Tapping the first row opens that scene's detail screen.
        driver.steps("item:swipe_target=0");
        assertTrue(driver.top() instanceof SceneDetailActivity);
        // Back returns to the list, and the row button asks for confirmation before cancelling.
        driver.steps("back;click:btClick;dialog:确定");
        await("the empty list", () -> "暂无提醒".equals(driver.text("tvErrorMsg")));
        awaitToast("提醒已取消");
        assertNull(serverRemind());
        assertNull(event(eventId));
    }

    @Test
    public void j25_overdueOneOffReminderIsHandledWithoutAsking() throws Exception {
        String box = boxAtHome();
        // A one-off reminder whose time has already passed.
        remind(box, "药箱", 0, "2020-01-01 08:00");
        driver.steps("menu:action_remind");
        await("the reminder list", () -> driver.view("btClick") != null);
        assertEquals("提醒时间已过期", driver.text("tvDesc"));
        assertEquals("处理", driver.text("btClick"));

        // Unlike cancelling, no confirmation dialog step follows the tap.
        driver.steps("click:btClick");
        awaitToast("提醒已处理");
        assertNull(serverRemind());
    }

    @Test
    public void j25_lostCalendarEventIsRestored() throws Exception {
        String box = boxAtHome();
        // The reminder is created on the server directly, so no calendar event was made for it;
        // opening the list must create one and store its new id.
        api("POST", "remind/create", "eventId", "999", "sceneId", box, "title", "药箱", "content", "/" + homeId(),
                "week", "0", "repeatMode", "1", "remindTime", "2030-05-20 08:30");
        driver.steps("menu:action_remind");
        awaitToast("日历恢复成功");

        long eventId = serverRemind().get("eventId").getAsLong();
        // A different id shows that the server row was rewritten with the recreated event's id.
        assertNotEquals(999, eventId);
        assertEquals("简趣收纳：药箱", event(eventId)[0]);
    }

    /** Fires the reminder alarm as the alarm manager would; the notification it posts. */
    private Notification ring() {
        // An explicit intent reaches the receiver directly; notifyId 7 is also the id the
        // notification is looked up by below.
        app.sendBroadcast(new Intent(app, BratelioAlarmReceiver.class)
                .putExtra("notifyId", 7).putExtra("title", "药箱").putExtra("content", "每日 08:30 提醒"));
        // The receiver posts asynchronously, so the notification is polled before it is read.
        await("the notification", () -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7) != null);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    }

    @Test
    public void j25_alarmNotificationOpensTheReminderList() throws Exception {
        String box = boxAtHome();
        remind(box, "药箱", 1, "2030-05-20 08:30");
        Notification n = ring();
        assertEquals("药箱", shadowOf(n).getContentTitle().toString());

        // Starts the intent that the notification's PendingIntent holds, as a tap would.
        driver.start(shadowOf(n.contentIntent).getSavedIntent());
        await("the reminder list", () -> driver.view("btClick") != null);
        assertTrue(driver.top() instanceof SceneRemindActivity);
        assertEquals("药箱", driver.text("tvTitle"));
        // The list screen leaves this preference false once it has been opened from the
        // notification.
        assertFalse((Boolean) TasksUtils.getDataFromSp("RemindAccessNotify"));
    }

    @Test
    public void j25_notificationTappedWithTheAppClosedStartsItThenShowsTheList() throws Exception {
        signIn();
        // A saved version name makes the start count as a repeat run rather than a first install.
        TasksUtils.saveDataToSp("VerName", "1.0.0");   // the app has run before
        // No activity is open when the alarm fires.
        Notification n = ring();

        // the list screen finishes in onCreate (no main screen yet), so Android runs no more of its lifecycle
        ActivityController<SceneRemindActivity> tapped = Robolectric.buildActivity(SceneRemindActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).create();
        assertTrue(tapped.get().isFinishing());
        // The activity the finishing list screen launched is started through the driver, so the
        // chain of screens that follows can be tracked.
        driver.start(shadowOf(tapped.get()).getNextStartedActivity());
        // Destroying the finished controller releases the activity it built.
        tapped.destroy();

        awaitTop(SceneRemindActivity.class);
        // The splash screen is the first activity started, and the main screen is among the later
        // ones before the list appears on top.
        assertEquals(SplashAdActivity.class.getName(), driver.startedActivities().get(0));
        assertTrue(driver.startedActivities().contains(MainActivity.class.getName()));
    }
}
