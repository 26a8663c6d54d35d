/*
 * Keeps one AdController per loaded ad in a concurrent map keyed by brand and title joined with a
 * newline, so BaseAdLoader on OkHttp's thread and SplashRenderer on the main thread can share it.
 */
package ad.sdk.core;

import java.util.concurrent.ConcurrentHashMap;

import ad.track.event.AdController;

/**
 * The controllers of the loaded ads, found by the ad's brand and title.
 */
public class AdControllerStore {
    public static final AdControllerStore instance = new AdControllerStore();
    public final ConcurrentHashMap<String, AdController> controllers = new ConcurrentHashMap<>();

    public static AdControllerStore getInstance() {
        return instance;
    }

    public void put(String brand, String title, AdController controller) {
        // A later ad with the same brand and title replaces the earlier controller.
        controllers.put(brand + "\n" + title, controller);
    }

    public AdController find(String brand, String title) {
        return controllers.get(brand + "\n" + title);
    }
}
