/*
 * Event-bus message whose flag asks listeners to rebuild the scene tree. The flag is false unless
 * set, and the setter returns this for chaining.
 */
package com.bratelio.user.entity.eventbus;

/**
 * 场景树刷新事件
 */

public class EventSceneTree {
    boolean refreshSceneTree;

    public boolean isRefreshSceneTree() {
        return refreshSceneTree;
    }

    public EventSceneTree setRefreshSceneTree(boolean refreshSceneTree) {
        this.refreshSceneTree = refreshSceneTree;
        return this;
    }
}
