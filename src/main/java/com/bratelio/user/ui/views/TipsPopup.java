/*
 * Shows a wrap-content tip bubble in the requested direction that takes no touches or focus, so
 * the views beneath keep receiving input.
 */
package com.bratelio.user.ui.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;

public class TipsPopup extends QMUIPopup {


    public TipsPopup(Context context, int direction) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        preferredDirection(direction);
        mWindow.setTouchable(false);
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(false);

        // INPUT_METHOD_NEEDED lets the bubble stay shown alongside the soft keyboard.
        mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }
}
