/*
 * Shows a two-button confirmation dialog built with QMUI's message dialog builder and passes the
 * user's choice to an OnDialogClickListener. Each overload fills in defaults and delegates to the
 * seven-argument version that takes the button texts before the flag, which builds and shows the
 * dialog. The defaults are the title 提示, the buttons 取消 and 确定, and cancelling by outside touch
 * switched on.
 */
package com.bratelio.user.utils;

import android.app.Activity;
import android.content.Context;

import com.bratelio.user.callback.OnDialogClickListener;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;

public class DialogUtil {

    public static void showDialog(Context context, String message, final OnDialogClickListener onDialogClickListener) {
        showDialog(context, "提示", message, "取消", "确定", true, onDialogClickListener);
    }

    public static void showDialog(Context context, String title, String message, final OnDialogClickListener onDialogClickListener) {
        showDialog(context, title, message, "取消", "确定", true, onDialogClickListener);
    }

    public static void showDialog(Context context, String title, String message, boolean canceledOnTouchOutside, final OnDialogClickListener onDialogClickListener) {
        showDialog(context, title, message, "取消", "确定", canceledOnTouchOutside, onDialogClickListener);
    }

    /**
     * Only reorders arguments. This overload takes the flag before the button texts and the one it
     * calls takes it after, so the two signatures differ and both can exist.
     */
    public static void showDialog(Context context, String title, String message, boolean canceledOnTouchOutside, String cancelBtnText, String confirmBtnText, final OnDialogClickListener onDialogClickListener) {
        showDialog(context, title, message, cancelBtnText, confirmBtnText, canceledOnTouchOutside, onDialogClickListener);
    }

    public static void showDialog(Context context, String title, String message, String cancelBtnText, String confirmBtnText, boolean canceledOnTouchOutside, final OnDialogClickListener onDialogClickListener) {
        // Nothing is shown when the context is null or its activity is already finishing, and then
        // neither callback ever runs.
        if (null != context && !((Activity) context).isFinishing()) {
            final QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(context);
            // The same canceledOnTouchOutside flag is passed to both setCancelable and setCanceledOnTouchOutside.
            messageDialogBuilder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(canceledOnTouchOutside)
                    .setCanceledOnTouchOutside(canceledOnTouchOutside)
                    .addAction(0, cancelBtnText, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        // The cancel action sits at index 0 with the negative style. It dismisses
                        // the dialog first, so onCancel runs with the dialog already closed.
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            onDialogClickListener.onCancel();
                        }
                    })
                    .addAction(confirmBtnText, new QMUIDialogAction.ActionListener() {
                        // The confirm action is added after the cancel action. No cancel listener
                        // is set on the dialog, so closing it without pressing a button calls
                        // neither onCancel nor onConfirm.
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            onDialogClickListener.onConfirm();
                        }
                    })
                    .create().show();
        }
    }
}
