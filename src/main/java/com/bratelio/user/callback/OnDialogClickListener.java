/*
 * Tells a dialog's owner which of its two actions the user chose: confirm or cancel.
 */
package com.bratelio.user.callback;

public interface OnDialogClickListener {

    void onConfirm();

    void onCancel();

}
