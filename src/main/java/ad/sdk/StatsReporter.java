/*
 * Turns a deeplink outcome, reported by brand and title, into a tracking event. The ad's
 * controller is looked up in AdControllerStore and, when one is found, an AdEventRunnable is
 * queued on the EventDispatcher thread.
 */
package ad.sdk;

import ad.sdk.core.AdControllerStore;
import ad.track.event.AdController;
import ad.track.event.AdEventRunnable;

/**
 * Sends an ad's deeplink outcome to its tracking URLs.
 */
public class StatsReporter {
    public static final StatsReporter instance = new StatsReporter();

    public static StatsReporter getInstance() {
        return instance;
    }

    public void reportDeeplinkSuccess(String brand, String title) {
        report(AdEventRunnable.AdEventType.DL_OPEN, brand, title);
    }

    public void reportDeeplinkFailure(String brand, String title) {
        report(AdEventRunnable.AdEventType.DL_FAIL, brand, title);
    }

    public void report(AdEventRunnable.AdEventType type, String brand, String title) {
        // An unknown brand and title pair is dropped silently, and nothing is queued.
        AdController controller = AdControllerStore.getInstance().find(brand, title);
        if (controller != null) {
            EventDispatcher.getInstance().handler.post(new AdEventRunnable(type, controller));
        }
    }
}
