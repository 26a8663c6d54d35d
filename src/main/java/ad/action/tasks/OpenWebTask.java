/*
 * Runnable holding a handler, context and ad that, when run, shows the ad's click URL in the SDK's
 * web page activity with the ad title through openWebPage.
 */
package ad.action.tasks;

import android.content.Context;

import ad.splash.AdData;

public class OpenWebTask implements Runnable {

    public final DeeplinkHandler handler;
    public final Context context;
    public final AdData ad;

    public OpenWebTask(DeeplinkHandler handler, Context context, AdData ad) {
        this.handler = handler;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void run() {
        handler.openWebPage(context, ad.getClickUrl(), ad.getTitle());
    }
}
