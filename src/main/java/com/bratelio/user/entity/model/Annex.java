/*
 * Holds one attachment file of a scene as the server sends it, plus a selected flag the client
 * sets while the user picks files.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 附件
 */
public class Annex implements Serializable {
    private String url;  //文件名（/user/annex/ 下）
    private String path;  //所属场景路径
    private boolean selected;  //客户端选择状态

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
