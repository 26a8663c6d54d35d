/*
 * Bottom-sheet dialog for editing a Remind: a calendar picks the day, a time picker the hour and
 * minute, and a QMUI checkable list the repeat mode. Confirm writes week, remind time and repeat
 * mode into the remind and passes it to the callback. setRemind may run before show;
 * setDefaultData then does nothing and runs again in onCreate once views exist, filling values
 * from the remind or from now. The time and repeat pickers dismiss this dialog while open and show
 * it again from their own dismiss listeners.
 */
package com.bratelio.user.ui.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.model.Remind;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarRemindDialog extends Dialog implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, View.OnClickListener {

    /**
     * mTextLunar 农历
     * mTextYear 年
     * mTextCurrentDay 今日
     */
    TextView
            mTextLunar,
            mTextYear,
            mTextMonthDay,
            mTextCurrentDay,
            tvTime, tvRepeat,
            tvCancle, tvConfirm;

    CalendarView         mCalendarView;

    RelativeLayout mRelativeTool;

    Context mContext;
    private Remind selectRemind;

    /**
     * Index into REPEAT_MODE, 0 to 4, and the value stored as the remind's repeat mode.
     */
    private int selectRepreatMode;
    /**
     * Only hours and minutes of this date go into the remind time.
     */
    private Date selectTime;
    /**
     * Set by onCalendarSelect; confirm falls back to today when it is still null.
     */
    private Calendar selectCalendar;

    /**
     * Order matters: a label's index is the repeat mode saved in the Remind.
     */
    final String[] REPEAT_MODE = new String[]{"关闭", "每日", "每周", "每月", "每年"};


    int  mCurrentDialogStyle = R.style.QMUI_Dialog;
    private Callback<Remind> callback;

    public CalendarRemindDialog(Context context, Callback<Remind> callback) {
        super(context, R.style.BottomDialogStyle);
        this.mContext = context;
        this.callback = callback;

        // 底部弹框关键代码
        Window window = getWindow();
        // With the decor padding at zero the MATCH_PARENT width reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置宽度为屏幕宽度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置对齐方式，在底部
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_remind_dialog);

        setCanceledOnTouchOutside(true);


        initCalendarView();

        // Views must be looked up before setDefaultData, which writes tvTime and tvRepeat and
        // drives mCalendarView.
        initView();

        setDefaultData();
    }

    private void initCalendarView() {
        mTextMonthDay = findViewById(R.id.tv_month_day);
        mTextYear = findViewById(R.id.tv_year);
        mTextLunar = findViewById(R.id.tv_lunar);
        mRelativeTool = findViewById(R.id.rl_tool);
        mCalendarView = findViewById(R.id.calendarView);
        mTextCurrentDay = findViewById(R.id.tv_current_day);

        //今天
        findViewById(R.id.fl_current).setOnClickListener(v -> mCalendarView.scrollToCurrent());

        //监听日期变化
        mCalendarView.setOnCalendarSelectListener(this);

        //设置年份变化监听
        mCalendarView.setOnYearChangeListener(this);

        // Header shows today until a date is selected.
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
    }

    private void initView() {
        tvTime = findViewById(R.id.tvTime);
        LinearLayout llTime = findViewById(R.id.llTime);
        llTime.setOnClickListener(vew -> {
            // This dialog is hidden while the time picker is open. The picker's dismiss listener shows it
            // again.
            dismiss();

            TimePickerBuilder pvTime = new TimePickerBuilder(mContext,
                    (date, v) -> {
                        selectTime = date;
                        tvTime.setText(com.bratelio.user.utils.Utils.formatTime(date));
                    });

            pvTime.setTitleText("选择时间")
                    .setSubmitColor(mContext.getResources().getColor(R.color.yellow_press))//确定按钮文字颜色
                    .setCancelColor(mContext.getResources().getColor(R.color.gray))//取消按钮文字颜色
                    .setOutSideCancelable(true)
                    .setItemVisibleCount(7)
                    .isCyclic(true)
                    .isCenterLabel(false)
                    .setLineSpacingMultiplier(2f)
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build()
                    .setOnDismissListener(dialog -> show())
                    .show();
        });

        tvRepeat = findViewById(R.id.tvRepeat);
        tvRepeat.setOnClickListener(v -> {
            dismiss();

            showRepeatDialog(selectRepreatMode, mode -> {
                this.selectRepreatMode = mode;

                tvRepeat.setText(REPEAT_MODE[mode]);
            });
        });

        tvCancle = findViewById(R.id.tvCancle);
        tvCancle.setOnClickListener(v -> dismiss());

        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(v -> {
            if (selectCalendar == null) {
                selectCalendar = new Calendar();
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(new Date());

                // java.util.Calendar months start at 0, hence +1. DAY_OF_WEEK runs 1 (Sunday) to
                // 7, so -1 gives 0 to 6; a Wednesday is 4 and becomes 3.
                selectCalendar.setYear(calendar.get(java.util.Calendar.YEAR));
                selectCalendar.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                selectCalendar.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
                selectCalendar.setWeek(calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1);
            }
            // No zero padding: month 3, day 5 at 9:07 gives "-3-5 9:7" after the year.
            String remindTime = selectCalendar.getYear() + "-" + selectCalendar.getMonth() + "-" + selectCalendar.getDay() + " " + selectTime.getHours() + ":" + selectTime.getMinutes();

            selectRemind.setWeek(selectCalendar.getWeek());
            selectRemind.setRemindTime(remindTime);
            selectRemind.setRepeatMode(selectRepreatMode);

            // The callback receives the same Remind object, changed in place: the one from
            // setRemind, or one created in setDefaultData.
            callback.onCallback(selectRemind);

            dismiss();
        });
    }

    /**
     * 设置默认数据
     */
    private void setDefaultData() {
        // Guards calls from setRemind that come before onCreate has found the views.
        if(mCalendarView == null) return;

        if (selectRemind == null) {
            selectRemind = new Remind();

            selectRepreatMode = 0;
            selectTime = new Date();
            // Without a remind the calendar's current selection is taken as the day, together with
            // the current time and repeat mode 0.
            selectCalendar = mCalendarView.getSelectedCalendar();
            mCalendarView.scrollToCurrent();
        } else {
            selectRepreatMode = selectRemind.getRepeatMode();
            // Parses the saved remind time back into a Date through a Utils.formatTime overload,
            // then splits it into year, month and day.
            selectTime = com.bratelio.user.utils.Utils.formatTime(selectRemind.getRemindTime());

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(selectTime);

            // The saved day is marked on the calendar as a scheme date keyed by its toString, and
            // selected, so confirming without a tap keeps it. The month again gets +1.
            Calendar cCalendar = new Calendar();
            cCalendar.setYear(calendar.get(java.util.Calendar.YEAR));
            cCalendar.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
            cCalendar.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

            Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
            map.put(cCalendar.toString(), cCalendar);
            mCalendarView.setSchemeDate(map);
            mCalendarView.scrollToCalendar(cCalendar.getYear(), cCalendar.getMonth(), cCalendar.getDay());
        }

        tvTime.setText(com.bratelio.user.utils.Utils.formatTime(selectTime));
        tvRepeat.setText(REPEAT_MODE[selectRepreatMode]);
    }

    /**
     * 更新设置
     */
    private void showRepeatDialog(int repeatMode, Callback<Integer> callback) {
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(mContext);
        // Marks the current mode as checked when the list opens.
        builder.setCheckedIndex(repeatMode);
        builder.addItems(REPEAT_MODE,
                (dialog, which) -> {
                    dialog.dismiss();

                    // The list is dismissed before the callback, so its dismiss listener shows
                    // this dialog again with the updated label.
                    callback.onCallback(which);
                });
        QMUIDialog dialog = builder.create(mCurrentDialogStyle);
        dialog.show();
        // Also runs on back or outside cancel, so this dialog comes back however the list closes.
        dialog.setOnDismissListener(dialog1 -> show());
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Kept for confirm; the header shows the picked date and its lunar text.
        selectCalendar = calendar;

        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        KLog.d("onDateSelected", calendar.getYear() + " - " + calendar.getMonth() + " - " + calendar.getDay());
    }

    @Override
    public void onYearChange(int year) {
        // The year change is written into the month-day text.
        mTextMonthDay.setText(String.valueOf(year));
    }

    public void setRemind(Remind selectRemind) {
        // Stored here even before the views exist; onCreate's setDefaultData reads it later.
        this.selectRemind = selectRemind;

        setDefaultData();
    }

    @Override
    public void onClick(View v) {

    }
}
