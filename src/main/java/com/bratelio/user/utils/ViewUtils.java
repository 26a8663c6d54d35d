package com.bratelio.user.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * 视图工具类
 */
public final class ViewUtils {

    public static View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Turns the view to 180 degrees on true and back to 0 on false.
     */
    public static void rotate180(boolean isRotate, View view) {
        view.animate().rotation(isRotate ? 180 : 0).setDuration(200).start();
    }

    /**
     * 光标移到文字末尾
     */
    public static void setEditTextToRight(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
