/*
 * Wraps the outcome of one request for a ResultListener: a thrown error, a non-2xx status with its
 * code, or a successful body. The request tag decides how the body is read. "img" keeps raw bytes,
 * "event" reads nothing, and any other tag is parsed as a JSON object, so the "post" tag from
 * HttpPoster yields json.
 */
package ad.net;

import ad.util.AdLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.Response;

public class HttpResult {

    public JsonObject json;

    public byte[] body;

    public Throwable error;

    public int httpCode;

    public ResultCode resultCode;

    public enum ResultCode {
        OKHTTP_ERROR,
        HTTP_ERROR,
        RESPONSE_FORMAT_ERROR,
        OK;
    }

    public HttpResult(Throwable e) {
        this.resultCode = ResultCode.OKHTTP_ERROR;
        this.error = e;
    }

    public HttpResult(Response response) {
        try {
            // 请求非正常状态
            if (!response.isSuccessful()) {
                this.resultCode = ResultCode.HTTP_ERROR;
                this.httpCode = response.code();
                return;
            }

            Request request = response.request();
            if ("img".equals(request.tag())) {
                body = response.body().bytes();
            } else if ("event".equals(request.tag())) {
                // event请求不解析响应内容
            } else {
                json = new Gson().fromJson(response.body().string(), JsonObject.class);
            }
            this.resultCode = ResultCode.OK;
        } catch (Throwable e) {
            AdLog.print("NxAd", e.toString());
            this.resultCode = ResultCode.RESPONSE_FORMAT_ERROR;
        }

    }


}
