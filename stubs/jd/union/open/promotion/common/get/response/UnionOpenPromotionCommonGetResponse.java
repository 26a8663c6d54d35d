// Stand-in for the JD union open API SDK
// (jd.union.open.promotion.common.get.response.UnionOpenPromotionCommonGetResponse): the answer of
// jd.union.open.promotion.common.get; code 200 is success.
package jd.union.open.promotion.common.get.response;

import com.jd.open.api.sdk.response.AbstractResponse;

public class UnionOpenPromotionCommonGetResponse extends AbstractResponse {

    private int code;
    private String message;
    private PromotionCodeResp data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PromotionCodeResp getData() {
        return data;
    }

    public void setData(PromotionCodeResp data) {
        this.data = data;
    }
}
