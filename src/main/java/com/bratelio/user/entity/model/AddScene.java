/*
 * Serializable pair of a scene name and a scene id. Both are plain strings with no checks, and
 * both are null until set.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

public class AddScene implements Serializable {
    private String name;
    private String sceneId;

    public String getName() {
        return name;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
