// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), which no registry
// here serves: one wheel (NumberPicker) per field that setType turned on, starting at the current
// date and time; submit hands the picked Date to the OnTimeSelectListener. Fields without a wheel
// keep their current values. The platform wheel always shows three rows, so the visible count and
// line spacing options do not change it.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder options;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.textContentTitle, builder.textColorCancel, builder.textColorConfirm, builder.cancelable);
        options = builder;
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0; // the month wheel shows 1-12
            wheel.setMinValue(field == Calendar.YEAR ? 1900 : date.getActualMinimum(field) + offset);
            wheel.setMaxValue(field == Calendar.YEAR ? 2100 : date.getMaximum(field) + offset);
            wheel.setValue(date.get(field) + offset);
            String label = LABELS[i];
            if (!builder.isCenterLabel) wheel.setFormatter(value -> value + label);
            wheel.setWrapSelectorWheel(builder.cyclic);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i] = wheel;
            contentContainer.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (builder.isCenterLabel) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                contentContainer.addView(labelView);
            }
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        Calendar picked = (Calendar) date.clone();
        if (wheels[2] != null) picked.set(Calendar.DAY_OF_MONTH, 1); // the day is set last, within its month
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null || i == 2) continue;
            picked.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        if (wheels[2] != null) {
            picked.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(picked.getTime(), submitView);
    }
}
