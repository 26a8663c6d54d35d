/*
 * Event-bus message carrying one Scene for the home list. The reference is stored as given rather
 * than copied, so the sender and receiver share the same object.
 */
package com.bratelio.user.entity.eventbus;

import com.bratelio.user.entity.model.Scene;

/**
 * 首页列表刷新事件
 */

public class EventSceneHome {
    Scene homeScene;

    public Scene getHomeScene() {
        return homeScene;
    }

    public EventSceneHome setHomeScene(Scene homeScene) {
        this.homeScene = homeScene;
        return this;
    }
}
