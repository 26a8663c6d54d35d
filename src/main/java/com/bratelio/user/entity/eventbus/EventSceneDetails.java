/*
 * Event-bus message whose flag tells listeners whether to reload a scene's detail view. The flag
 * is false until it is set, and the setter returns this for chaining.
 */
package com.bratelio.user.entity.eventbus;

/**
 * 场景详情刷新事件
 */

public class EventSceneDetails {
    boolean refreshSceneDetails;

    public boolean isRefreshSceneDeails() {
        return refreshSceneDetails;
    }

    public EventSceneDetails setRefreshSceneDetails(boolean refreshSceneDetails) {
        this.refreshSceneDetails = refreshSceneDetails;
        return this;
    }
}
