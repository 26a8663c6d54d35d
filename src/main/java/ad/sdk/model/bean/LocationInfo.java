/*
 * Position that AdRequestFactory puts into ad requests: lat, lng and gpsType.
 */
package ad.sdk.model.bean;

public class LocationInfo {
    public String gpsType;
    public double lat;
    public double lng;
}
