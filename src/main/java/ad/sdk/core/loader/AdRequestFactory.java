/*
 * Builds the body of an ad request from the shared app id and location, plus the slot, type and
 * count the caller passes, with the screen's pixel size as the default ad size.
 */
package ad.sdk.core.loader;

import android.content.Context;
import android.util.DisplayMetrics;

import ad.sdk.model.bean.AdRequest;
import ad.sdk.model.bean.LocationInfo;

public class AdRequestFactory {
    public static String appId;
    public static LocationInfo location;

    /** A request for adCount ads of the slot, sized to the screen. */
    public static AdRequest create(Context context, String slotId, int adType, int adCount) {
        AdRequest request = new AdRequest();
        request.appId = appId;
        request.slotId = slotId;
        request.adType = adType;
        request.adCount = adCount;
        // BaseAdLoader.load replaces these values when its own width and height are both positive.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        request.width = metrics.widthPixels;
        request.height = metrics.heightPixels;
        request.location = location;
        return request;
    }
}
