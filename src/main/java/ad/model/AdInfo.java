package ad.model;

import java.util.List;

/**
 * One ad as the ad server sends it. interactionType says what a click does: 1 open the web page
 * in the app, 2 open the link, 3 open the deeplink (desc), 6 resolve clickAdUrl and download.
 */
public class AdInfo {
    public String title;
    public String subtitle;
    public String desc;
    public String clickUrl;
    public String landingUrl;
    public String iconUrl;
    public List<String> imageUrls;
    public List<String> extras;
    public int duration;
    public String source;
    public String brand;
    public String tag;
    public String position;
    public int adType;
    public int interactionType;
    public String clickAdUrl;
    public List<TrackUrlConfig> trackUrls;
}
