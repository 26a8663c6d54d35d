/*
 * Lists the user's scene reminders with pull-to-refresh, and lets each one be cancelled, or
 * handled once it is overdue. The activity only runs when MainActivity is alive; otherwise it
 * opens the splash screen and finishes. Each onResume triggers a refresh through the list helper,
 * which calls getRemindList. The results pass through setRemindListFilter, which marks overdue
 * one-time reminders, resolves path names and recreates missing calendar events before the rows
 * are shown. Cancelling and handling both delete the reminder through SceneRemindHelper and then
 * reload the list.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Remind;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneRemindHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.calendarprovider.CalendarManager;
import com.bratelio.user.logic.calendarprovider.EventResult;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 场景提醒管理
 *
 */
public class SceneRemindActivity extends BaseActivity {

    /**
     * Ties the pull-refresh layout, recycler view and adapter together; built in initListHelper.
     */
    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    /**
     * Kept so the item-click handler can read the Remind at a tapped position.
     */
    private BaseQuickAdapter<Remind, BaseViewHolder> mCommonAdapter;

    /**
     * Shares its delete call with handleDeleteRemind and differs only in messages. The list
     * reloads whether or not the delete succeeded.
     */
    private void deleteRemind(Remind remind) {
        showWaitDialog("正在取消");
        SceneRemindHelper.getInstance().deleteRemind(this, remind, success -> {
            dismissWaitDialog();
            ToastUtils.show(success ? "提醒已取消" : "取消失败");
            getRemindList();
        });
    }

    private BaseQuickAdapter<Remind, BaseViewHolder> getCommonAdapter(List<Remind> data) {
        return new BaseQuickAdapter<Remind, BaseViewHolder>(R.layout.activity_scene_remind_list_item, data) {
            @Override
            public void convert(BaseViewHolder helper, Remind item) {
                helper.setText(R.id.tvTitle, StringUtils.noNull(item.getTitle()));
                // Removed reminders show the recycle-bin notice in place of their content.
                helper.setText(R.id.tvContent, item.isRemove() ? "场景已被移除到回收站" : StringUtils.noNull(item.getRemindContent()));
                helper.setText(R.id.tvDesc, SceneRemindHelper.getInstance().getRemindString(item));
                Button button = helper.getView(R.id.btClick);
                // The listener is set on every bind because rows are reused, so a recycled row
                // never keeps another item's action. Handler items are deleted directly, while the
                // others ask for confirmation first.
                button.setOnClickListener(item.isHandler() ? v -> handleDeleteRemind(item) :
                        v -> showDeleteDialog(item));
                button.setText(item.isHandler() ? "处理" : "取消");
            }
        };
    }

    private void getRemindList() {
        SceneRemindHelper.getInstance().refreshRemindList(results -> {
            // Also closes the wait dialog opened by the delete flows, since those end by calling
            // this method.
            dismissWaitDialog();
            mRecyclerViewHelper.onLoadComplete();
            mRecyclerViewHelper.onLoadData("暂无提醒", 1, setRemindListFilter(results));
        });
    }

    private void handleDeleteRemind(Remind remind) {
        showWaitDialog("正在处理");
        SceneRemindHelper.getInstance().deleteRemind(this, remind, success -> {
            dismissWaitDialog();
            ToastUtils.show(success ? "提醒已处理" : "处理失败");
            getRemindList();
        });
    }

    private void initListHelper(Context context) {
        mCommonAdapter = getCommonAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerRefreshViewHelper.init(context)
                .setSwipeToLoadLayout((QMUIPullRefreshLayout) findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)//禁用分割线
                .setOnRefreshListener(() -> {
                    //下拉刷新
                    getRemindList();
                })
                .setOnItemClickListener((adapter, view, position) -> {

                    Remind remind = mCommonAdapter.getItem(position);
                    //场景未被移除到回收站
                    if (!remind.isRemove()) {
                        String sceneId = remind.getSceneId();
                        //根据场景id找到对应的场景 跳到场景详情
                        Scene scene = SceneTreeHelper.getInstance().getSceneDetails(sceneId);
                        // Details open only when the looked-up scene carries the same id.
                        // Otherwise the code falls through and opens the recycle-bin screen.
                        if (sceneId.equals(scene.getSceneId())){
                            SceneDetailActivity.start(this,scene);
                            return;
                        }
                    }
                    //跳到回收站
                    startActivity(RecyclerActivity.class);
                }).setComplete();
    }

    /**
     * Mutates each reminder in place and returns the same list; a null or empty list is returned
     * as is.
     */
    private List<Remind> setRemindListFilter(List<Remind> data) {
        KLog.json(JsonUtils.toJson(data));
        if (data == null || data.isEmpty()) {
            return data;
        }
        // calendar holds the current time; remindCalendar is reused for each reminder's time.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar remindCalendar=Calendar.getInstance();

        for (Remind remind : data) {
            remindCalendar.setTime(Utils.formatTime(remind.getRemindTime()));

            // A reminder is handleable only if it is one-time (repeat mode 0) and its time has
            // passed. Example: a mode-0 reminder set for 09:00, checked at 10:00, becomes true. A
            // reminder with any other repeat mode stays false.
            remind.setHandler(remind.getRepeatMode() == 0 && calendar.getTimeInMillis() > remindCalendar.getTimeInMillis());
            // Replaces the raw content with its resolved path name for display.
            String remindContent = ScenePathHelper.getInstance().getPathName(remind.getContent());
            remind.setRemindContent(remindContent);

            //判断日历事件存不存在 不存在
            if (!SceneRemindHelper.getInstance().isEventExist(mContext, remind)) {
                //添加日历事件
                EventResult eventResult = CalendarManager.addEvent(mContext, remind);
                // Result 0 stores the new event id and syncs it back. -1 and -2 show toasts, and
                // any other value is ignored.
                switch (eventResult.getResult()) {
                    case 0:
                        //把发生提醒的日历id存起来
                        remind.setEventId(eventResult.getEventId());
                        // The success toast appears once for each reminder whose calendar event
                        // was restored.
                        SceneRemindHelper.getInstance().updateRemindEventId(mContext, remind, success ->
                                ToastUtils.show("日历恢复成功"));
                        break;
                    case -1:
                        ToastUtils.show("日历提醒恢复失败");
                        break;
                    case -2:
                        ToastUtils.show("日历权限不足，无法恢复");
                        break;
                }
            }
        }
        return data;
    }

    private void showDeleteDialog(Remind remind) {
        DialogUtil.showDialog(mContext, "是否取消此提醒？",
                new OnDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        deleteRemind(remind);
                    }
                });
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_notify;
    }

    @Override
    protected String getTitleName() {
        return "定时提醒";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        //判断主页面在不在
        if (ActivityManager.getAppManager().getActivity(MainActivity.class) == null) {
            // Goes through the splash screen first, and this activity finishes so it is not left
            // under it.
            startActivity(SplashAdActivity.class);
            finish();
            return;
        }
        // Resets "RemindAccessNotify" once the list shows, so MainActivity, started by the splash
        // above, still comes back here.
        TasksUtils.saveDataToSp("RemindAccessNotify", false);
        initListHelper(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made while away show up in the list.
        mRecyclerViewHelper.autoRefresh();

    }
}
