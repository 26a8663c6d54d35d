/*
 * Receives a slot's ads, possibly an empty list, or an error code with a message.
 */
package ad.sdk.core.loader.listener;

import java.util.List;

import ad.splash.AdData;

public interface AdLoadListener {
    void onAdLoaded(List<AdData> list);

    void onLoadError(int code, String message);
}
