/*
 * Generic one-method callback that hands a single result of type T back to the caller.
 */
package com.bratelio.user.callback;

public interface Callback<T> {
    void onCallback(T result);
}
