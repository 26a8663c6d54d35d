/*
 * Serializable holder for two values: whether the ad popup should appear, and the name of the
 * newest package version. showAd starts as true, so an instance that is never configured still
 * shows the popup.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 描述: 广告弹框信息实体
 */
public class AdShow implements Serializable {

    private boolean showAd = true;  //是否显示广告弹框,默认显示
    private String latestVerName;   //最新安装包版本号

    public String getLatestVerName() {
        return latestVerName;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setLatestVerName(String latestVerName) {
        this.latestVerName = latestVerName;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
}
