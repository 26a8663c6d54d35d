/*
 * Sends one event per step of a place request to the ad server through AdApiClient. The four
 * public methods differ only in the type constant. report adds the media config's adx id and
 * URL-encodes a small JSON with source and requestId. Failures are only logged, and no exception
 * reaches the caller.
 */
package cn.net.dalralor.adsdk;

import com.google.gson.JsonObject;

import java.net.URLEncoder;

import ad.net.HttpResult;
import ad.net.ResultListener;
import cn.net.dalralor.adsdk.library.utils.Logger;
import cn.net.dalralor.adsdk.models.AdApiClient;
import cn.net.dalralor.adsdk.models.AdMediaConfig;

/**
 * Reports each step of a place request to the ad server (GET /ad/event): type 1 request,
 * 2 loaded, 3 show, 4 click; info names the source and the request id.
 */
public class AdEventReporter {
    public static final int REQUEST = 1;
    public static final int LOADED = 2;
    public static final int SHOW = 3;
    public static final int CLICK = 4;

    public static void reportRequest(String placeId, String sourceCode, String requestId) {
        report(REQUEST, placeId, sourceCode, requestId);
    }

    public static void reportLoaded(String placeId, String sourceCode, String requestId) {
        report(LOADED, placeId, sourceCode, requestId);
    }

    public static void reportShow(String placeId, String sourceCode, String requestId) {
        report(SHOW, placeId, sourceCode, requestId);
    }

    public static void reportClick(String placeId, String sourceCode, String requestId) {
        report(CLICK, placeId, sourceCode, requestId);
    }

    public static void report(final int type, final String placeId, String sourceCode, String requestId) {
        try {
            // Until NxAdSdk's media config has arrived, the adx id is sent as null.
            AdMediaConfig config = NxAdSdk.getInstance().getMediaConfig();
            JsonObject info = new JsonObject();
            info.addProperty("source", sourceCode);
            info.addProperty("requestId", requestId);
            AdApiClient.getInstance().reportAdEvent(type, placeId, config == null ? null : config.getAdxId(),
                    URLEncoder.encode(info.toString(), "UTF-8"), new ResultListener() {
                        @Override
                        public void onResult(HttpResult result) {
                            // A non-OK transport result is only logged with the event type and
                            // place; the caller is not told.
                            if (result.resultCode != HttpResult.ResultCode.OK) {
                                Logger.warn("NxAdSDK", "event " + type + " of " + placeId + " not reported: " + result.resultCode);
                            }
                        }
                    });
        } catch (Throwable e) {
            // Any exception thrown while building or sending the report is logged and swallowed.
            Logger.error("NxAdSDK", "event report failed", e);
        }
    }
}
