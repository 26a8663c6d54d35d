package com.bratelio.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.calendar.CalendarProvider;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user and the host would (LaunchApp and the tests use it).
 * Making one grants every permission the manifest asks for (a user who taps allow), installs the
 * system stand-ins (the calendar provider; AppTestRunner adds DownloadManager's completion) and
 * starts the server stand-in ({@code server.StubServer}) on the port of {@code server_url} unless
 * something answers there already. It follows every activity the app starts (a back stack:
 * {@code back} and {@code finish()} return to the one below, with the result of a
 * startActivityForResult) and carries out steps, separated by {@code ;} (ID = a view or menu item
 * id name, e.g. {@code etMobile}):
 * <pre>
 *   wait:MS       run the app's clock and main looper MS ms (real time too, so replies arrive)
 *   click:ID      performClick on the view with that id in the front window (dialogs first), or
 *                 (one that takes no click) on what a finger on its centre presses
 *   click:ID=N    the same on the N-th (from 0) visible view with that id
 *   long:ID[=N]   performLongClick
 *   type:ID=TEXT  setText on that EditText
 *   ime:ID        the keyboard's action key on that EditText (its imeOptions action)
 *   item:ID=N     click row N of that RecyclerView / ListView; pick entry N of that Spinner
 *   drag:ID=F>T   drag row F of that RecyclerView to position T by its drag handle
 *   menu:ID       an options-menu (toolbar) item or a navigation-drawer item
 *   dialog:TEXT   click the view or list item showing TEXT in the front dialog or popup
 *   result:FILE   answer the app's last request for a picture (gallery or camera) with FILE
 *   back          the back key: closes the front dialog/popup, else goes to the activity
 *   launch[:CLS]  the app closed and started again from its icon (or activity CLS): a new
 *                 process (see {@link #newProcess}) over the data kept
 * </pre>
 * Verbose (LaunchApp): after the start and after each step it prints the toasts shown and the
 * activities started meanwhile, the visible views of the front window (dialogs and popups first;
 * id, class, text, indented by depth) and saves the screen to {@code target/screen.png}; a step
 * that can't be done is reported and the run goes on. Quiet (tests): it prints only problems, and
 * a step that can't be done, or an activity that fails to start, throws an AssertionError.
 */
public class AppDriver {

    /** An activity on the back stack, with the request that started it (requestCode < 0: none). */
    private static class Entry {
        ActivityController<? extends Activity> ctrl;
        Activity starter;
        IntentForResult request;
        boolean stopped;
    }

    private static final long SLICE = 50, POLL = 10;
    private final boolean verbose;
    private final Application app = RuntimeEnvironment.getApplication();
    private final String serverUrl;
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> started = new ArrayList<>();
    private IntentForResult outside;      // the last request for a result that left the app
    private Activity outsideStarter;
    private int toastsSeen;

    public AppDriver(boolean verbose) {
        this.verbose = verbose;
        try {
            String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (perms != null) shadowOf(app).grantPermissions(perms);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        int res = app.getResources().getIdentifier("server_url", "string", app.getPackageName());
        serverUrl = res != 0 ? app.getString(res) : "http://localhost:18080";
        startServer();
    }

    /** Starts that activity (as the launcher would) and follows what it starts; returns the front activity. */
    public Activity start(Class<? extends Activity> type) {
        return start(new Intent(app, type));
    }

    public Activity start(Intent intent) {
        open(new IntentForResult(intent, -1), null);
        follow();
        if (verbose) report("start");
        return top();
    }

    /** Starts the manifest's launcher activity. */
    public Activity startLauncher() {
        return start(launcher(""));
    }

    /**
     * The launcher's intent for that activity: a class name, or one starting with a dot under the
     * app's package; "" for the manifest's launcher activity.
     */
    public Intent launcher(String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        if (!name.isEmpty()) return main.setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Carries out the steps, {@code ;}-separated, in order (see the class comment). */
    public void steps(String steps) {
        for (String step : steps.split(";")) {
            if ((step = step.trim()).isEmpty()) continue;
            if (verbose) System.out.println("\n> " + step);
            try {
                run(step);
                follow();
            } catch (Throwable e) {
                if (!verbose) throw e instanceof AssertionError ? (AssertionError) e : new AssertionError(step + " failed: " + e, e);
                problem(step + " failed", e);
            }
            if (verbose) report(step);
        }
    }

    /** The front activity, null when none is left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).ctrl.get();
    }

    /** The visible view with that id name in the front window (dialogs and popups first), or null. */
    public View view(String idName) {
        List<View> found = views(idName);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The visible views with that id name in the front windows, dialogs and popups first, in order. */
    private List<View> views(String idName) {
        int id = idOf(idName.trim());
        List<View> found = new ArrayList<>();
        for (View w : id == 0 ? new ArrayList<View>() : windows()) {
            for (View v : all(w, View.class, false, new ArrayList<>())) if (v.getId() == id) found.add(v);
        }
        return found;
    }

    /** The text of that visible TextView (see {@link #view}), or null when there is none. */
    public String text(String idName) {
        View v = view(idName);
        if (v != null && !(v instanceof TextView)) throw new AssertionError(idName + " is a " + v.getClass().getName() + ", not a TextView");
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The texts of all toasts shown since the test (or LaunchApp) began, oldest first. */
    public List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(app).getShownToasts()) {
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            out.add(text != null ? text : t.getView() == null ? "" : ShadowView.innerText(t.getView()));
        }
        return out;
    }

    /**
     * The class names of the activities started in the app, in order; a start that leaves the app
     * is listed as "outside " + the intent (e.g. {@code outside Intent { act=android.intent.action.VIEW ... }}).
     */
    public List<String> startedActivities() {
        return new ArrayList<>(started);
    }

    /**
     * Idles the main looper in small real-time slices (so replies that OkHttp posts to the main
     * thread arrive), following the activities started, until cond holds; false if maxMs passed first.
     */
    public boolean waitUntil(BooleanSupplier cond, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) return false;
            pass(POLL);
        }
        return true;
    }

    /** Finishes and destroys every activity, the front one first. */
    public void finishAll() {
        while (!stack.isEmpty()) close(stack.remove(stack.size() - 1), false);
        outside = null;
        outsideStarter = null;
    }

    /** The app's singletons: a new process starts them empty. */
    private static final String[] SINGLETONS = {"logic.Account", "logic.UserLogHelper", "logic.SceneTreeHelper",
            "logic.ActivityManager", "logic.TransferRefresh", "logic.SceneClassifyHelper", "logic.ScenePathHelper",
            "logic.SceneRemindHelper", "logic.RedTipsRecycler", "logic.RedTipsShare", "logic.RedTipsTempStation",
            "logic.RedTipsClassify", "logic.CrashHandler", "logic.ImageProxy", "net.OkHttp"};
    private static final String[] SDK_SINGLETONS = {"cn.net.dalralor.adsdk.NxAdSdk", "cn.net.dalralor.adsdk.DeviceInfo",
            "cn.net.dalralor.adsdk.models.AdApiClient", "ad.sdk.EventDispatcher", "ad.download.DownloadRegistry",
            "com.azhon.appupdate.manager.DownloadManager"};

    /**
     * Forgets what the app's process holds in memory (its singletons and once-per-process flags, the
     * crash handler it installed), as when the process ends; what it stored on disk stays.
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (String name : SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName("com.bratelio.user." + name), "instance", null);
        }
        for (String name : SDK_SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
        ReflectionHelpers.setStaticField(Class.forName("com.bratelio.user.logic.UIHelper"), "isUploadDevice", false);
        // ButterKnife takes clicks again by a post on the main looper, which a click just before
        // the end may leave unrun
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // the next start installs the crash handler again: it must not hand on to this one
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Drags row from of rv to position to by the adapter's drag handle, as a finger would: down on
     * the handle, moved in small steps until the row passes the target row, up.
     */
    public void drag(RecyclerView rv, int from, int to) {
        RecyclerView.ViewHolder source = rv.findViewHolderForAdapterPosition(from), target = rv.findViewHolderForAdapterPosition(to);
        if (source == null || target == null) { fail("row " + (source == null ? from : to) + " is not laid out"); return; }
        int handleId = ReflectionHelpers.getField(rv.getAdapter(), "mToggleViewId");
        View row = source.itemView, handle = handleId == 0 ? row : row.findViewById(handleId), goal = target.itemView;
        Rect r = new Rect();
        handle.getDrawingRect(r);
        rv.offsetDescendantRectToMyCoords(handle, r);
        // the row's edge is moved just short of the goal's edge, then past it (where the goal is
        // the list's first or last row, that last move reaches past the list's edge)
        boolean down = to > from;
        float x = r.exactCenterX(), y = r.exactCenterY();
        float near = y + (down ? goal.getBottom() - row.getBottom() - 1 : goal.getTop() - row.getTop() + 1);
        float endY = y + (down ? goal.getBottom() - row.getBottom() + row.getHeight() / 4f : goal.getTop() - row.getTop() - row.getHeight() / 4f);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i < 20; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (near - y) * i / 19, 0));
            pass(20);   // the drag helper's own animation clock
        }
        // no idling past the edge: the helper's auto-scroll would post itself frame after frame
        // for as long as the finger stays there, and the looper would never come idle
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, endY, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, endY, 0));
    }

    private void pass(long ms) {
        try {
            Thread.sleep(ms);   // background threads (OkHttp, the server) work in real time
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        follow();
    }

    private void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String what = colon < 0 ? step : step.substring(0, colon), arg = colon < 0 ? "" : step.substring(colon + 1);
        int eq = arg.indexOf('=');
        String id = eq < 0 ? arg : arg.substring(0, eq), value = eq < 0 ? "" : arg.substring(eq + 1);
        View v;
        if (top() == null && !what.equals("wait") && !what.equals("launch")) { fail("no activity"); return; }
        switch (what) {
            case "wait":
                for (long t = 0, ms = Long.parseLong(arg.trim()); t < ms; t += SLICE) pass(Math.min(SLICE, ms - t));
                break;
            case "click":
                if ((v = touched(find(id, value), false)) != null) say("performClick -> " + v.performClick());
                break;
            case "long":
                if ((v = touched(find(id, value), true)) != null) say("performLongClick -> " + v.performLongClick());
                break;
            case "ime":
                if ((v = find(arg)) instanceof TextView) {
                    int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    ((TextView) v).onEditorAction(action);
                    say("editor action " + action);
                } else if (v != null) fail(arg + " is a " + v.getClass().getSimpleName() + ", not an EditText");
                break;
            case "drag":
                String[] rows = value.split(">");
                if ((v = find(id)) instanceof RecyclerView && rows.length == 2) drag((RecyclerView) v, Integer.parseInt(rows[0].trim()), Integer.parseInt(rows[1].trim()));
                else if (v != null) fail("drag:" + arg + ": give a RecyclerView and FROM>TO rows");
                break;
            case "launch":
                finishAll();
                newProcess();
                app.onCreate();
                open(new IntentForResult(launcher(arg.trim()), -1), null);
                break;
            case "type":
                if ((v = find(id)) instanceof EditText) ((EditText) v).setText(value);
                else if (v != null) fail(id + " is a " + v.getClass().getSimpleName() + ", not an EditText");
                break;
            case "item":
                if ((v = find(id)) != null) item(v, Integer.parseInt(value.trim()));
                break;
            case "menu":
                menu(arg);
                break;
            case "dialog":
                dialog(arg);
                break;
            case "result":
                result(new File(arg));
                break;
            case "back":
                View w = windows().get(0);
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                fail("unknown step '" + step + "' (wait click long type ime item drag menu dialog result back launch)");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the back stack ----

    /** Runs what is due on the main looper, starts the activities asked for, drops the finished. */
    private void follow() {
        for (int round = 0; round < 20; round++) {
            DownloadHost.complete(app, serverUrl);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowApplication sa = shadowOf(app);
            List<IntentForResult> asked = new ArrayList<>();
            for (IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) asked.add(0, r);
            sa.clearNextStartedActivities();
            Activity starter = top();
            for (IntentForResult r : asked) open(r, starter);
            if (!dropFinished() && asked.isEmpty()) return;
        }
    }

    private void open(IntentForResult r, Activity starter) {
        Intent intent = r.intent;
        String cls = intent.getComponent() == null ? null
                : app.getPackageName().equals(intent.getComponent().getPackageName()) ? intent.getComponent().getClassName()
                : "";   // another app's activity
        if (cls == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) cls = ri.activityInfo.name;
        }
        if (cls == null || cls.isEmpty()) {
            say("started outside the app: " + intent);
            started.add("outside " + intent);
            if (r.requestCode >= 0) {
                outside = r;
                outsideStarter = starter;
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(cls).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            fail("started " + cls + ": no such activity in this build, not started");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).ctrl.get().getClass() != type) continue;
                while (stack.size() > i) close(stack.remove(stack.size() - 1), false);
                break;
            }
        }
        say("started " + cls);
        started.add(cls);
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Entry e = new Entry();
        e.starter = starter;
        e.request = r;
        try {
            if (below != null) below.ctrl.pause();
            e.ctrl = Robolectric.buildActivity(type, new Intent(intent).setClassName(app, cls));
            stack.add(e);
            if (e.ctrl.create().get().isFinishing()) {
                // as on Android, an activity that finishes in onCreate is neither started nor resumed
                stack.remove(e);
                say("finished " + cls);
                e.ctrl.destroy();
                if (below != null) below.ctrl.resume();
                return;
            }
            e.ctrl.start().postCreate(null).resume().visible().topActivityResumed(true);
            if (below != null) below.ctrl.stop();
            if (below != null) below.stopped = true;
        } catch (Throwable t) {
            problem("starting " + cls + " failed", t);
            if (stack.remove(e)) close(e, false);
            if (below != null && top() == below.ctrl.get()) below.ctrl.resume();
            if (!verbose) throw new AssertionError("starting " + cls + " failed: " + t, t);
        }
    }

    /** Takes finished activities off the stack; the one below the top gets its result, resumes. */
    private boolean dropFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.ctrl.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            any = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            say("finished " + a.getClass().getName());
            if (wasTop) e.ctrl.pause();
            Entry below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
            if (below != null) below.ctrl.restart();
            if (e.request.requestCode >= 0 && e.starter != null && !e.starter.isDestroyed()) {
                shadowOf(e.starter).receiveResult(e.request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (below != null) below.ctrl.resume();
            if (below != null) below.stopped = false;
            close(e, true);
        }
        if (any && stack.isEmpty()) say("no activity left: the app has closed");
        return any;
    }

    private void close(Entry e, boolean paused) {
        try {
            if (!e.stopped && !paused) e.ctrl.pause();
            if (!e.stopped) e.ctrl.stop();
            if (!e.ctrl.get().isDestroyed()) e.ctrl.destroy();
        } catch (Throwable t) {
            problem("closing " + e.ctrl.get().getClass().getName(), t);
        }
    }

    // ---- finding views ----

    /** The front windows, top first: dialogs and popups above the front activity, then its decor. */
    private List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        View decor = top() == null ? null : top().getWindow().peekDecorView();
        List<View> out = new ArrayList<>();
        for (int i = all.size() - 1, from = all.indexOf(decor); i >= 0; i--) {
            View w = all.get(i);
            // windows above the activity's (not a background activity's popups), and its dialogs
            // shown before its own window was added
            boolean front = from < 0 || belongsTo(w, top()) || (i >= from && !belongsToAnother(w));
            if (front && w.getVisibility() == View.VISIBLE) out.add(w);
        }
        if (out.isEmpty() && decor != null) out.add(decor);
        return out;
    }

    /** A window of the activity: its own, a dialog's (its token) or a popup's (its window's token). */
    private static boolean belongsTo(View w, Activity a) {
        Context c = w.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        View decor = a.getWindow().peekDecorView();
        Object token = w.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) w.getLayoutParams()).token : null;
        return c == a || decor != null && token != null && (token == decor.getWindowToken()
                || decor.getLayoutParams() instanceof WindowManager.LayoutParams && token == ((WindowManager.LayoutParams) decor.getLayoutParams()).token);
    }

    private boolean belongsToAnother(View w) {
        for (Entry e : stack) if (e.ctrl.get() != top() && belongsTo(w, e.ctrl.get())) return true;
        return false;
    }

    private int idOf(String name) {
        int id = name.contains(":") ? app.getResources().getIdentifier(name, "id", null)
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) fail("no id named '" + name + "'");
        return id;
    }

    private View find(String name) {
        return find(name, "");
    }

    /**
     * What a finger on v's centre presses: v when it takes the (long) click, else the view under
     * that point that does (the deepest, topmost), else v's nearest ancestor that does.
     */
    private static View touched(View v, boolean longPress) {
        if (v == null || (longPress ? v.isLongClickable() : v.isClickable())) return v;
        View under = under(v, v.getWidth() / 2f, v.getHeight() / 2f, longPress);
        if (under != null) return under;
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (longPress ? p.isLongClickable() : p.isClickable()) return p;
        }
        return v;
    }

    private static View under(View v, float x, float y, boolean longPress) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (c.getVisibility() != View.VISIBLE || x < c.getLeft() || x >= c.getRight() || y < c.getTop() || y >= c.getBottom()) continue;
            View found = under(c, x - c.getLeft(), y - c.getTop(), longPress);
            if (found != null) return found;
        }
        return (longPress ? v.isLongClickable() : v.isClickable()) ? v : null;
    }

    /** The n-th (from 0; "" for 0) visible view with that id name in the front windows, dialogs first. */
    private View find(String name, String n) {
        int i = n.trim().isEmpty() ? 0 : Integer.parseInt(n.trim());
        List<View> found = views(name);
        if (i < found.size()) return found.get(i);
        fail("no visible view #" + name + (i > 0 ? " number " + i + " (there are " + found.size() + ")" : "") + " in the front window");
        return null;
    }

    /** The views of that type in v's tree (only the visible ones unless hidden is true). */
    private static <T extends View> List<T> all(View v, Class<T> type, boolean hidden, List<T> out) {
        if (!hidden && v.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, hidden, out);
        }
        return out;
    }

    // ---- steps ----

    private void item(View v, int n) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            if (n < 0 || n >= count) { fail("no row " + n + ": it has " + count); return; }
            rv.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE));
            if (rv.findViewHolderForAdapterPosition(n) == null) {   // lay it out now
                rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            }
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) fail("row " + n + " is not laid out");
            else say("click row " + n + " -> " + h.itemView.performClick());
        } else if (v instanceof Spinner) {   // the entry tapped in its drop-down
            Spinner spinner = (Spinner) v;
            if (n < 0 || n >= spinner.getCount()) { fail("no entry " + n + ": it has " + spinner.getCount()); return; }
            spinner.setSelection(n);
            say("picked entry " + n + " '" + spinner.getItemAtPosition(n) + "'");
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            if (n < 0 || n >= list.getCount()) { fail("no row " + n + ": it has " + list.getCount()); return; }
            itemClick(list, n);
        } else {
            fail(v.getClass().getSimpleName() + " is not a RecyclerView or ListView");
        }
    }

    private void itemClick(AdapterView<?> list, int n) {
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(n, null, list);
        say("click row " + n + " -> " + list.performItemClick(row, n, list.getItemIdAtPosition(n)));
    }

    private void menu(String name) {
        int id = idOf(name.trim());
        if (id == 0) return;
        for (View w : windows()) {
            for (NavigationView nav : all(w, NavigationView.class, true, new ArrayList<>())) {   // closed drawers too
                MenuItem item = nav.getMenu().findItem(id);
                if (item == null) continue;
                boolean done = ((MenuBuilder) nav.getMenu()).performItemAction(item, 0);
                if (done && item.isCheckable()) nav.setCheckedItem(item);
                say("navigation item " + item.getTitle() + " -> " + done);
                return;
            }
            for (Toolbar bar : all(w, Toolbar.class, false, new ArrayList<>())) {
                Menu m = bar.getMenu();
                MenuItem item = m.findItem(id);
                if (item != null && m instanceof MenuBuilder) {
                    say("menu item " + item.getTitle() + " -> " + ((MenuBuilder) m).performItemAction(item, 0));
                    return;
                }
            }
        }
        if (top() == null) { fail("no activity"); return; }
        say("#" + name + " is in no toolbar or navigation menu: passed to the activity's onMenuItemSelected -> "
                + top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id)));
    }

    private void dialog(String text) {
        List<View> ws = windows();
        if (ws.size() == 1) say("no dialog or popup open: looking in the activity");
        for (View w : ws.size() > 1 ? ws.subList(0, ws.size() - 1) : ws) {
            for (TextView t : all(w, TextView.class, false, new ArrayList<>())) {
                if (!text.equals(String.valueOf(t.getText()).trim())) continue;
                for (View v = t; ; v = (View) v.getParent()) {
                    ViewParent p = v.getParent();
                    if (v.hasOnClickListeners() || (v.isClickable() && !(p instanceof AdapterView))) {
                        say("click " + v.getClass().getSimpleName() + " '" + text + "' -> " + v.performClick());
                        return;
                    }
                    if (p instanceof AdapterView) {
                        itemClick((AdapterView<?>) p, ((AdapterView<?>) p).getPositionForView(v));
                        return;
                    }
                    if (!(p instanceof View)) break;
                }
            }
            for (AdapterView<?> list : all(w, AdapterView.class, false, new ArrayList<AdapterView>())) {
                for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                    if (text.equals(String.valueOf(list.getItemAtPosition(i)).trim())) { itemClick(list, i); return; }
                }
            }
        }
        fail("nothing shows '" + text + "' in the front " + (ws.size() > 1 ? "dialog/popup" : "window"));
    }

    /** Answers the last request that left the app (gallery pick, camera, crop) as that app would. */
    private void result(File file) throws Exception {
        if (outside == null) { fail("the app has asked no outside activity for a result"); return; }
        if (!file.isFile()) { fail("no file " + file.getAbsolutePath()); return; }
        if (outsideStarter == null || outsideStarter.isDestroyed()) { fail("the activity that asked is gone"); return; }
        Intent data = new Intent();
        Uri out = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {   // camera or crop: the picture goes where the app asked
            if ("file".equals(out.getScheme())) {
                new File(out.getPath()).getParentFile().mkdirs();
                Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
                    Files.copy(file.toPath(), o);
                }
            }
            data.setData(out);
        } else {             // gallery: a copy of the picture, as a file Uri
            File copy = new File(app.getExternalCacheDir(), "picked/" + file.getName());
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            data.setData(Uri.fromFile(copy));
        }
        say("answer " + outside.intent.getAction() + " (request " + outside.requestCode + ") with " + data.getData());
        Activity starter = outsideStarter;
        IntentForResult r = outside;
        outside = null;
        shadowOf(starter).receiveResult(r.intent, Activity.RESULT_OK, data);
    }

    // ---- output ----

    private void report(String step) {
        List<String> toasts = toasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) say("toast: " + toasts.get(toastsSeen));
        if (top() == null) { System.out.println("== after " + step + ": no activity"); return; }
        System.out.println("== after " + step + ": " + top().getClass().getName());
        List<View> ws = windows();
        for (View w : ws) {
            System.out.println("[" + windowName(w) + "]");
            dump(w, "  ");
        }
        try {
            screenshot(ws);
        } catch (Throwable t) {
            problem("screenshot", t);
        }
    }

    private String windowName(View w) {
        if (w == top().getWindow().peekDecorView()) return "activity " + top().getClass().getSimpleName();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == w) return "dialog " + d.getClass().getName();
        }
        return w.getClass().getName().contains("Popup") ? "popup" : "window " + w.getClass().getName();
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder b = new StringBuilder(indent);
        String cls = v.getClass().getSimpleName();
        b.append(cls.isEmpty() ? v.getClass().getName().replaceAll(".*\\.", "") : cls);
        if (v.getId() != View.NO_ID && v.getId() >>> 24 != 0) {   // not an id made at run time
            try {
                b.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // no such resource
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) b.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            else if (t instanceof EditText && t.getHint() != null) b.append(" hint \"").append(t.getHint()).append('"');
        }
        if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
        if (!v.isEnabled()) b.append(" (disabled)");
        System.out.println(b);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** Draws the front windows, bottom first, each where it stands on the screen, into a PNG. */
    private void screenshot(List<View> ws) throws Exception {
        View base = ws.get(ws.size() - 1);
        if (base.getWidth() == 0 || base.getHeight() == 0) { say("nothing drawn yet: no screenshot"); return; }
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), at = new Rect();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View w = ws.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            // placed as the window manager places it: by gravity and offsets on the screen
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, w.getWidth(), w.getHeight(),
                    screen, lp.x, lp.y, at, View.LAYOUT_DIRECTION_LTR);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    private void say(String s) {
        if (verbose) System.out.println("  " + s);
    }

    /** A step that can't be done: reported (verbose) or an AssertionError (quiet). */
    private void fail(String s) {
        if (!verbose) throw new AssertionError(s);
        System.out.println("  " + s);
    }

    private static void problem(String what, Throwable t) {
        if (t instanceof InvocationTargetException) t = t.getCause();
        System.out.println("  ! " + what + ": " + t);
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c != t) System.out.println("    caused by " + c);
            StackTraceElement[] st = c.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("      at " + st[i]);
        }
    }

    // ---- the server stand-in ----

    /** Starts server.StubServer on server_url's port unless something answers there already. */
    private void startServer() {
        URI url = URI.create(serverUrl);
        int port = url.getPort() > 0 ? url.getPort() : 80;
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(url.getHost(), port), 500);
            say("server: " + url + " answers");
            return;
        } catch (Exception nobody) {
            // start one
        }
        server.StubServer.start(port);
        say("server: server.StubServer started on port " + port);
    }
}
