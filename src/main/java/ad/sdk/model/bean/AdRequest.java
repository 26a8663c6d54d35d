package ad.sdk.model.bean;

/**
 * Body of an ad request: which slot, how many ads and of what size.
 */
public class AdRequest {
    public String appId;
    public String slotId;
    public int adType;
    public int adCount;
    public int width;
    public int height;
    public LocationInfo location;
}
