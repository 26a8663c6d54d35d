/*
 * Holds the content of one ad: title, description, click and landing URLs, image and icon URLs,
 * brand and a duration. Each is a public field with a getter, and setters exist both for stored
 * and discarded values. Setters for subtitle, ad type, position, extras, source and tag accept a
 * value and drop it, so no getter can ever return those values.
 */
package ad.splash;

import java.util.List;

public class AdData {

    public String title;

    public String desc;

    public String clickUrl;

    public String landingUrl;

    /**
     * setImageUrls stores the caller's list object itself, so later changes to that list show
     * through getImageUrls. It stays null until set.
     */
    public List<String> imageUrls;

    public String iconUrl;

    public String brand;

    /**
     * Defaults to 0 when setDuration is never called. Nothing here fixes its unit.
     */
    public int duration;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getDuration() {
        return duration;
    }

    public String getBrand() {
        return brand;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * Like setAdType, setPosition, setExtras, setSource and setTag, this keeps a setter callers
     * can invoke while no field records the value.
     */
    public void setSubtitle(String subtitle) {
        // 不保存该字段
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setAdType(int adType) {
        // 不保存该字段
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPosition(String position) {
        // 不保存该字段
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setExtras(List<String> extras) {
        // 不保存该字段
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSource(String source) {
        // 不保存该字段
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTag(String tag) {
        // 不保存该字段
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }
}
