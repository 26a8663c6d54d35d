// Stand-in for the Kepler JD SDK (com.kepler.jd.login.KeplerApiManager), a plain stand-in: the
// SDK initialises without a check, and a JD page opens in the JD app when that is installed;
// otherwise OpenAppAction answers NO_JD_APP so that the app shows the page in its own browser.
package com.kepler.jd.login;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public final class KeplerApiManager {

    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    private KeplerApiManager() {
    }

    public static void asyncInitSdk(Application application, String appKey, String appSecret, Listener.AsyncInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, Listener.OpenAppAction action) {
        if (context.getPackageManager().getLaunchIntentForPackage(JD_PACKAGE) != null) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                action.onStatus(Listener.OpenAppAction.OPENED, url);
                return;
            } catch (ActivityNotFoundException e) {
                // the JD app does not open such links
            }
        }
        action.onStatus(Listener.OpenAppAction.NO_JD_APP, url);
    }
}
