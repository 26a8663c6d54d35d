/*
 * Holds the relative address of one category icon from the server.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 分类图标
 */
public class ClassifyIcon implements Serializable {
    private String url;  //相对地址

    public String getUrl() {
        return url;
    }
}
