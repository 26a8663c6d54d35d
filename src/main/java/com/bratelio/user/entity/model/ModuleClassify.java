/*
 * Holds one template category from the server: its numeric id and display name.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 模板分类
 */
public class ModuleClassify implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
