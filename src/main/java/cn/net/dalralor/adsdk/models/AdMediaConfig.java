/*
 * Holds per-media settings that Gson fills from JSON by the keys named in SerializedName; a field
 * stays null when its key is absent.
 */
package cn.net.dalralor.adsdk.models;

import com.google.gson.annotations.SerializedName;

public class AdMediaConfig {
    @SerializedName("adxId")
    public String adxId = null;

    @SerializedName("mediaId")
    public String mediaId = null;

    @SerializedName("mediaName")
    public String mediaName = null;

    @SerializedName("downloadSwitch")
    public Boolean downloadSwitch = null;

    /**
     * Has no getter, so it is read through the public field.
     */
    @SerializedName("skipSwitch")
    public Boolean skipSwitch = null;

    public String getAdxId() {
        return adxId;
    }

    public Boolean getDownloadSwitch() {
        return downloadSwitch;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }
}
