/*
 * Sends asynchronous POST requests through a shared OkHttpClient and hands every outcome to a
 * ResultListener. post2 appends the query parameters to the URL and builds the JSON body, passing
 * it through AesUtil.encrypt when NetConfig.encodeBody is set. It replaces the User-Agent, tags
 * the request "post" and enqueues it with an OkCallback. Any exception while building or enqueuing
 * is reported to the listener as an OKHTTP_ERROR result.
 */
package ad.net;

import ad.config.NetConfig;
import ad.util.AdLog;
import cn.net.dalralor.adsdk.library.utils.AesUtil;

import com.google.gson.JsonObject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPoster {

    public static OkHttpClient client;

    /**
     * Synchronized lazy creation gives all requests one client, so they share its connection pool.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(NetConfig.SERVER_URL).build();
        }
        return client;
    }


    public static void post2(String url, String ua, RequestParams params,
                             JsonObject body, ResultListener listener) {
        try {
            url = String.format("%s%s", url, params.toQueryString());

            String content = body.toString();
            // 开启编码时发送编码后的文本
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse(NetUtils.getContentType()),
                    NetConfig.encodeBody && content != null ? AesUtil.encrypt(content) : content);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", NetUtils.getContentType())
                    .post(requestBody)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ua)
                    .tag("post")
                    .build();

            Callback callback = new OkCallback(listener);
            if (AdLog.debug) {
                AdLog.log(2, "NxAd", "AsyncPost " + url);
            }
            getClient().newCall(request).enqueue(callback);
        } catch (Throwable e) {
            if (AdLog.debug) {
                AdLog.logClassException(2, HttpPoster.class, "AsyncPost exception：", e);
            }
            // Errors thrown here reach the listener on the calling thread, while network results
            // arrive on OkHttp's callback thread.
            HttpResult result = new HttpResult(e);
            listener.onResult(result);
        }
    }
}
