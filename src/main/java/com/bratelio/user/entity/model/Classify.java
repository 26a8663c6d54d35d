/*
 * Serializable node of a classify tree. The server fields describe the entry and hold its parent's
 * id. The client-only fields hold the expand and select state and a list of child nodes of the
 * same type. Nothing here links parentId to children; whoever fills the children list decides the
 * nesting.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;
import java.util.List;

public class Classify implements Serializable {
    //服务端提供字段
    private String icon;
    private String classifyId;
    private String name;
    private String secondName;
    /**
     * A primitive int, so when no value is given it reads as 0, not null.
     */
    private int sortId;
    private String userId;
    private String parentId;

    //客户端扩展属性
    private java.lang.Boolean isExpanded;
    /**
     * Boxed Booleans, so null means "never set". The getters below turn null into false.
     */
    private java.lang.Boolean isSelected;
    /**
     * Null until setChildren is called. A leaf node therefore returns null here, not an empty
     * list.
     */
    private List<Classify> children;

    public List<Classify> getChildren() {
        return children;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public Boolean getExpanded() {
        // Guards the unboxing: a null flag, including one set through setExpanded(null), reads as
        // false instead of throwing a NullPointerException.
        return isExpanded == null ? false : isExpanded;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSecondName() {
        return secondName;
    }

    public Boolean getSelected() {
        // Same null-to-false rule as getExpanded. A node whose selection was never set counts as
        // not selected.
        return isSelected == null ? false : isSelected;
    }

    public int getSortId() {
        return sortId;
    }

    public String getUserId() {
        return userId;
    }

    public void setChildren(List<Classify> children) {
        this.children = children;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setExpanded(Boolean expanded) {
        isExpanded = expanded;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
