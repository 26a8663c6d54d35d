package com.bratelio.user.utils.tasks;

import android.content.Context;

/**
 * Result of a background work, delivered on the main thread.
 */
public interface Completion<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
