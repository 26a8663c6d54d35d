/*
 * Runnable that, when run, opens the ad's click URL with its title in the SDK's web activity
 * through DeeplinkHandler.openWebPage, using the context and ad captured at construction.
 */
package ad.action.tasks;

import android.content.Context;

import ad.splash.AdData;

public class OpenWebRetryTask implements Runnable {
    public final DeeplinkHandler handler;
    public final Context context;
    public final AdData ad;

    public OpenWebRetryTask(DeeplinkHandler handler, Context context, AdData ad) {
        this.handler = handler;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void run() {
        handler.openWebPage(context, ad.getClickUrl(), ad.getTitle());
    }
}
