/*
 * Passes the clicked View to the listener, so one listener can tell several menu entries apart.
 */
package com.bratelio.user.callback;

import android.view.View;

public interface OnMenuClickListener {
    void onMenuClick(View v);
}
