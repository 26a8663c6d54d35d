/*
 * Holds one way of recycling from the server: its id, name, description and image address. Only
 * the name can be changed on the client after reading.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 回收方式
 */
public class Recycler implements Serializable {
    private int id;
    private String name;
    private String description;
    private String image;  //图片地址

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
