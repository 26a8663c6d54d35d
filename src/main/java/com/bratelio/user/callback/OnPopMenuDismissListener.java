/*
 * Popup menu callback. onClick carries the Scene being acted on, and onDismiss fires when the
 * popup closes.
 */
package com.bratelio.user.callback;

import com.bratelio.user.entity.model.Scene;

/**
 * 弹框监听
 */

public interface OnPopMenuDismissListener {
    void onClick(Scene scene);

    void onDismiss();
}
