/*
 * Reports whether a tree refresh ended in success or failure; neither callback carries any data.
 */
package com.bratelio.user.callback;

public interface OnRefreshTreeListener {
    void onSuccess();

    void onFail();
}
