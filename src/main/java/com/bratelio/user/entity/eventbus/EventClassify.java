/*
 * Event-bus message whose flag asks listeners to reload classify data. The setter returns this, so
 * the event can be built and posted in one expression.
 */
package com.bratelio.user.entity.eventbus;

public class EventClassify {
    boolean isRefreshClassify;

    public boolean isRefreshClassify() {
        return isRefreshClassify;
    }

    public EventClassify setRefreshClassify(boolean refreshClassify) {
        isRefreshClassify = refreshClassify;
        return this;
    }
}
