/*
 * Holds one news item as the server sends it: its id, title, cover image, the address of its page
 * and its publish time as text.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class Article implements Serializable {
    private int id;
    private String title;
    private String cover;
    private String url;
    private String publishTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
