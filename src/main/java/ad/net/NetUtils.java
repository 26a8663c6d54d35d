/*
 * Static helpers for network requests: the content type, a cached device User-Agent and a shared
 * map of common parameters. fillAppInfo writes the app and SDK identity into commonParams. The
 * RequestParams no-argument constructor copies these into each new request through fillParams, so
 * requests only carry them if fillAppInfo ran before they were built. The User-Agent is computed
 * once by initUserAgent and read back through getUserAgentCache.
 */
package ad.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import ad.config.NetConfig;
import ad.sdk.core.loader.AdRequestFactory;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class NetUtils {

    public static String userAgent;

    public static ConcurrentHashMap<String, String> commonParams = new ConcurrentHashMap<>();

    /**
     * The body is sent as plain text when HttpPoster encodes it and as JSON otherwise. HttpPoster
     * uses this value for both the body media type and the Content-Type header.
     */
    public static String getContentType() {
        return NetConfig.encodeBody ?
                "text/plain;charset=UTF-8" : "application/json;charset=UTF-8";
    }



    /**
     * Synchronized and null-checked so the WebView lookup runs once. An empty result is cached
     * too, since only null triggers a new lookup.
     */
    public static synchronized void initUserAgent(@NonNull Context context) {
        if (userAgent == null) {
            userAgent = getUserAgent(context);
        }
    }

    public static String getUserAgentCache(String adId) {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return userAgent;
    }

    public static String getUserAgent(Context context) {
        String userAgent;
        try {
            // WebSettings.getDefaultUserAgent exists from API 17. Older versions, or any error,
            // fall back to the JVM's http.agent property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                userAgent = System.getProperty("http.agent");
            }
        } catch (Throwable e) {
            userAgent = System.getProperty("http.agent");
        }

        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }

        /*简单的处理userAgent字符串，以免中文字符乱码*/
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void fillParams(RequestParams params) {
        String key;
        // The loop's update step puts each key, read in the body, into params with its current
        // value, so every common parameter is copied. Iteration over a ConcurrentHashMap is weakly
        // consistent, so it tolerates concurrent puts from fillAppInfo.
        for(Iterator<String> iterator = ((AbstractMap<String, String>) commonParams).keySet().iterator(); iterator.hasNext(); params.put(key,
                commonParams.get(key))) {
            key = iterator.next();
        }

    }

    public static void fillAppInfo(Context context) {
        commonParams.put("appId", AdRequestFactory.appId);
        String appV = "";
        try {
            // The package info is looked up separately for appV and for appVc. Each lookup fails
            // on its own, leaving "" or -1.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appV = pi.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        commonParams.put("appV", appV);
        int appVc = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode exists from API 28; the cast keeps its low 32 bits, which
                // hold versionCode.
                appVc = (int)pi.getLongVersionCode();
            } else {
                appVc = pi.versionCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        commonParams.put("appVc", "" + appVc);
        String sdkV = "1.0.4";
        String sdkVc = "10004";
        String sdkN = "ad";
        commonParams.put("sdkV", sdkV);
        commonParams.put("sdkVc", sdkVc);
        commonParams.put("sdkN", sdkN);
    }

}
