/*
 * Holds one ad from the server: the position code for where it shows, its name, the image to
 * display and the address opened on tap.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 广告
 */
public class Ad implements Serializable {
    private int position;  //广告位：1 启动页，3 二维码页
    private String name;
    private String url;  //点击打开的地址
    private String cover;  //图片地址

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
