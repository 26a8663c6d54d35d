package cn.net.dalralor.adsdk.models;

import cn.net.dalralor.adsdk.ConfigCallback;
import cn.net.dalralor.adsdk.ConfigResult;
import cn.net.dalralor.adsdk.DeviceInfo2;
import cn.net.dalralor.adsdk.RequestParams;
import cn.net.dalralor.adsdk.ResponseCallback;
import cn.net.dalralor.adsdk.library.utils.Logger;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AdApiClient {
    public OkHttpClient httpClient = new OkHttpClient();

    public static AdApiClient instance = null;

    public synchronized static AdApiClient getInstance() {
        if (instance == null) {
            instance = new AdApiClient();
        }
        return instance;
    }

    public void getPlaceConfig(String placeId, int adType, int feedType, ConfigCallback callback) {
        RequestParams params = new RequestParams();
        params.put("placeId", placeId);
        params.put("adType", adType);
        params.put("feedType", feedType);
        params.put("udid", URLEncoder.encode(DeviceInfo2.getInstance().getUdid()));
        asyncGet("/media/place/config", params, callback);
    }

    public void getConfig(ConfigCallback callback) {
        RequestParams params = new RequestParams();
        params.put("udid", URLEncoder.encode(DeviceInfo2.getInstance().getUdid()));
        asyncGet("/media/config", params, callback);
    }

    public void reportAdEvent(int type, String placeId, String adxId, String data, ConfigCallback callback) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("placeId", placeId);
        params.put("adxId", adxId);
        params.put("info", data);
        asyncGet("/ad/event", params, callback);
    }

    // Builds the GET url from host, path and query string and enqueues the request.
    private void asyncGet(String uri, RequestParams params, ConfigCallback callback) {
        try {
            String url = String.format("%s%s%s", "https://ads.example/api", uri, params.toQueryString());
            Request request = new Request.Builder().url(url).build();
            ResponseCallback okCallback = new ResponseCallback(callback);
            if (Logger.isEnabled()) {
                Logger.debug("AdSDK", "asyncGet " + url);
            }
            httpClient.newCall(request).enqueue(okCallback);
        } catch (Throwable e) {
            if (Logger.isEnabled()) {
                Logger.debug("AdSDK", "asyncGet exception: ", e);
            }
            callback.onResponse(new ConfigResult(e));
        }
    }
}
