/*
 * Serializable tree node for module scenes. Each node has its own id and a parent id, text fields,
 * a publish flag and two int counters. Its children list holds nodes of the same type, which is
 * how the tree nests. Every member is a plain get/set pair with no checks, so values arrive
 * exactly as a deserializer or caller sets them.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;
import java.util.List;

public class ModuleScene implements Serializable {

    private String sceneId;

    private String parentId;

    private String name;

    private String description;

    /**
     * Kept as one raw string. Unlike Scene.getClassifyList, this getter returns it unchanged and
     * unfiltered.
     */
    private String classifyList;

    /**
     * Primitive fields: publish defaults to false, and includeCount and moduleClassifyId default
     * to 0 when absent.
     */
    private boolean publish;

    private int includeCount;

    private int moduleClassifyId;

    private String basesSceneId;

    /**
     * Null until setChildren is called, so a leaf node can return null here rather than an empty
     * list.
     */
    private List<ModuleScene> children;

    public String getBasesSceneId() {
        return basesSceneId;
    }

    public List<ModuleScene> getChildren() {
        return children;
    }

    public String getClassifyList() {
        return classifyList;
    }

    public String getDescription() {
        return description;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public int getModuleClassifyId() {
        return moduleClassifyId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setBasesSceneId(String basesSceneId) {
        this.basesSceneId = basesSceneId;
    }

    public void setChildren(List<ModuleScene> children) {
        this.children = children;
    }

    public void setClassifyList(String classifyList) {
        this.classifyList = classifyList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }

    public void setModuleClassifyId(int moduleClassifyId) {
        this.moduleClassifyId = moduleClassifyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
