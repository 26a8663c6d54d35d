package com.bratelio.user.utils.tasks;

/**
 * The work that Tasks.executeInBackground runs off the main thread; it may throw.
 */
public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
