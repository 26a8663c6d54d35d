// Stand-in for the JD union open API SDK (com.jd.open.api.sdk.JdClient): makes one open API call
// (blocking) and returns its answer.
package com.jd.open.api.sdk;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

public interface JdClient {
    <T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException;
}
