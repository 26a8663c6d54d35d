// Stand-in for the JD union open API SDK (jd.union.open.promotion.common.get.request.PromotionCodeReq):
// what to make a promotion link for: the goods page (materialId), the site it is promoted on and
// optionally the coupon to take with it.
package jd.union.open.promotion.common.get.request;

import java.io.Serializable;

public class PromotionCodeReq implements Serializable {

    private String materialId;
    private String siteId;
    private String couponUrl;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }
}
