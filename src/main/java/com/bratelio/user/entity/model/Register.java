/*
 * Holds the user id and token the server returns after a successful registration.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * 注册结果
 */
public class Register implements Serializable {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
