/*
 * Base class for API responses. It keeps the raw response text and the URL the request was sent
 * to. The text field is protected, so subclasses can write it directly, while the URL can only be
 * set through its setter.
 */
package com.jd.open.api.sdk.response;

import java.io.Serializable;

/**
 * 抽象接口响应
 */
public abstract class AbstractResponse implements Serializable {

    /**
     * A fixed id, so this class's serialized form stays compatible across recompiles as long as
     * its fields do not change.
     */
    private static final long serialVersionUID = -1029647126543104295L;

    /**
     * 原始内容
     */
    protected String sysOriginalMsg;

    /**
     * 请求地址
     */
    private String sysRequestUrl;

    public String getSysOriginalMsg() {
        return sysOriginalMsg;
    }

    public String getSysRequestUrl() {
        return sysRequestUrl;
    }

    public void setSysOriginalMsg(String sysOriginalMsg) {
        this.sysOriginalMsg = sysOriginalMsg;
    }

    public void setSysRequestUrl(String sysRequestUrl) {
        this.sysRequestUrl = sysRequestUrl;
    }

}
