/*
 * Holds the newest app version the server reports: its number and name, whether the update is
 * forced, where to download it and what changed.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {
    private int verCode;
    private String verName;
    private boolean force;  //是否强制更新
    private String downloadUrl;
    private String description;

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public boolean isForce() {
        return force;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
