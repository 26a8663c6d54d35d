package ad.sdk.core.loader.listener;

/**
 * What a shown ad reports: a click, its end, and a failure to show it.
 */
public interface BaseAdListener {
    void onAdClicked();

    void onAdClosed();

    void onRenderError(int code, String message);
}
