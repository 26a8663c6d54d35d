/*
 * Holds the id of the scene made when a template is used.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 引用模板后新建的场景
 */
public class IncludeScene implements Serializable {
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }
}
