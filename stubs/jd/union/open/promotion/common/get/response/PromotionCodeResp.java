// Stand-in for the JD union open API SDK (jd.union.open.promotion.common.get.response.PromotionCodeResp):
// the promotion link made.
package jd.union.open.promotion.common.get.response;

import java.io.Serializable;

public class PromotionCodeResp implements Serializable {

    private String clickURL;

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }
}
