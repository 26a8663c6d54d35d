/*
 * Sends the SDK's configuration and ad-event requests as asynchronous HTTP GETs through one shared
 * OkHttpClient. Each public method packs its arguments into RequestParams and passes a path to
 * asyncGet. asyncGet joins the fixed host, the path and the query string, wraps the listener in
 * OkCallback and enqueues the call, so the response reaches the listener through that wrapper. If
 * building or enqueuing throws, the listener is called at once on the calling thread with an
 * HttpResult holding the exception.
 */
package cn.net.dalralor.adsdk.models;

import ad.config.NetConfig;
import ad.net.HttpResult;
import cn.net.dalralor.adsdk.DeviceInfo;
import ad.net.RequestParams;
import ad.net.OkCallback;
import ad.net.ResultListener;
import cn.net.dalralor.adsdk.library.utils.Logger;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AdApiClient {
    /**
     * Built once per AdApiClient, so the singleton shares one connection pool and dispatcher
     * across all requests.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(NetConfig.SERVER_URL).build();

    public static AdApiClient instance = null;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static AdApiClient getInstance() {
        if (instance == null) {
            instance = new AdApiClient();
        }
        return instance;
    }

    public void getPlaceConfig(String placeId, int adType, int feedType, ResultListener callback) {
        RequestParams params = new RequestParams();
        params.put("placeId", placeId);
        params.put("adType", adType);
        params.put("feedType", feedType);
        // The udid is URL-encoded with the platform default charset before it is stored in params.
        params.put("udid", URLEncoder.encode(DeviceInfo.getInstance().getUdid()));
        asyncGet("/media/place/config", params, callback);
    }

    public void getConfig(ResultListener callback) {
        RequestParams params = new RequestParams();
        params.put("udid", URLEncoder.encode(DeviceInfo.getInstance().getUdid()));
        asyncGet("/media/config", params, callback);
    }

    public void reportAdEvent(int type, String placeId, String adxId, String data, ResultListener callback) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("placeId", placeId);
        params.put("adxId", adxId);
        // The data argument is sent under the query name info.
        params.put("info", data);
        asyncGet("/ad/event", params, callback);
    }

    // Builds the GET url from host, path and query string and enqueues the request.
    private void asyncGet(String uri, RequestParams params, ResultListener callback) {
        try {
            String url = String.format("%s%s%s", "https://ads.example/api", uri, params.toQueryString());
            Request request = new Request.Builder().url(url).build();
            OkCallback okCallback = new OkCallback(callback);
            // The check avoids building the log text when logging is off.
            if (Logger.isEnabled()) {
                Logger.debug("AdSDK", "asyncGet " + url);
            }
            httpClient.newCall(request).enqueue(okCallback);
        } catch (Throwable e) {
            if (Logger.isEnabled()) {
                Logger.debug("AdSDK", "asyncGet exception: ", e);
            }
            // Runs synchronously, so the listener can be called before asyncGet returns.
            callback.onResult(new HttpResult(e));
        }
    }
}
