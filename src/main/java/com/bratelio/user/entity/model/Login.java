/*
 * Holds the user id and token the server returns after a successful login.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 登录结果
 */
public class Login implements Serializable {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
