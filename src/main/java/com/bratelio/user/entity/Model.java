package com.bratelio.user.entity;

import com.google.gson.JsonElement;

/**
 * 服务端应答 {"code":0,"msg":"..","data":..}：code 0 为成功，data 为结果（可为空）。
 * Callers that need no payload take the answer itself as ResultCallback&lt;Model&gt;.
 */
public class Model {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
