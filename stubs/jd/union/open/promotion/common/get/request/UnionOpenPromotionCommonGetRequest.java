// Stand-in for the JD union open API SDK
// (jd.union.open.promotion.common.get.request.UnionOpenPromotionCommonGetRequest): the call
// jd.union.open.promotion.common.get, which makes a promotion link.
package jd.union.open.promotion.common.get.request;

import com.google.gson.Gson;
import com.jd.open.api.sdk.request.JdRequest;

import java.util.Collections;
import java.util.Map;

import jd.union.open.promotion.common.get.response.UnionOpenPromotionCommonGetResponse;

public class UnionOpenPromotionCommonGetRequest implements JdRequest<UnionOpenPromotionCommonGetResponse> {

    private PromotionCodeReq promotionCodeReq;

    public void setPromotionCodeReq(PromotionCodeReq promotionCodeReq) {
        this.promotionCodeReq = promotionCodeReq;
    }

    @Override
    public String getApiMethod() {
        return "jd.union.open.promotion.common.get";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public Class<UnionOpenPromotionCommonGetResponse> getResponseClass() {
        return UnionOpenPromotionCommonGetResponse.class;
    }

    @Override
    public Map<String, String> getSysParams() {
        return Collections.emptyMap();
    }

    /** {"promotionCodeReq":{...}} */
    @Override
    public String getAppJsonParams() {
        return new Gson().toJson(Collections.singletonMap("promotionCodeReq", promotionCodeReq));
    }

    @Override
    public String getOtherParams() {
        return null;
    }
}
