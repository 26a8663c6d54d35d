/*
 * Holds the path under user/annex/ that the server gives an uploaded file.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 上传结果
 */
public class UploadFile implements Serializable {
    private String url;  //user/annex/文件名

    public String getUrl() {
        return url;
    }
}
