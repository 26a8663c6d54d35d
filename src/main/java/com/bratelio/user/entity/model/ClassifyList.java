/*
 * Wraps a scene's list of categories, so the JSON kept in a scene can be read into it and written
 * back.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景的分类列表，即 Scene.classifyList 中保存的 Json
 */
public class ClassifyList implements Serializable {
    private List<Classify> classifyList;

    public List<Classify> getClassifyList() {
        return classifyList;
    }

    public void setClassifyList(List<Classify> classifyList) {
        this.classifyList = classifyList;
    }
}
