/*
 * Single no-argument callback, fired when a view should reload its data.
 */
package com.bratelio.user.callback;

public interface OnRefreshListener {
    void onRefresh();
}
