// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnTimeSelectListener): receives
// the date and time picked in a TimePickerView when its submit button is tapped.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
