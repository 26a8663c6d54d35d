/*
 * Single no-argument callback, fired when a list should load more items.
 */
package com.bratelio.user.callback;

public interface OnLoadMoreListener {
    void onLoadMore();
}
