/*
 * Contract for an API request. An implementation names the method and version, the response class
 * to build, and its system, JSON and other parameters.
 */
package com.jd.open.api.sdk.request;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.util.Map;

/**
 * 抽象接口请求
 */
public interface JdRequest<T extends AbstractResponse> {

    String getApiMethod();

    String getApiVersion();

    Class<T> getResponseClass();

    Map<String, String> getSysParams();

    String getAppJsonParams();

    String getOtherParams();
}
