// Stand-in for the JD union open API SDK
// (jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest): the call
// jd.union.open.goods.jingfen.query, which lists selected goods.
package jd.union.open.goods.jingfen.query.request;

import com.google.gson.Gson;
import com.jd.open.api.sdk.request.JdRequest;

import java.util.Collections;
import java.util.Map;

import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;

public class UnionOpenGoodsJingfenQueryRequest implements JdRequest<UnionOpenGoodsJingfenQueryResponse> {

    private JFGoodsReq goodsReq;

    public void setGoodsReq(JFGoodsReq goodsReq) {
        this.goodsReq = goodsReq;
    }

    @Override
    public String getApiMethod() {
        return "jd.union.open.goods.jingfen.query";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public Class<UnionOpenGoodsJingfenQueryResponse> getResponseClass() {
        return UnionOpenGoodsJingfenQueryResponse.class;
    }

    @Override
    public Map<String, String> getSysParams() {
        return Collections.emptyMap();
    }

    /** {"goodsReq":{...}} */
    @Override
    public String getAppJsonParams() {
        return new Gson().toJson(Collections.singletonMap("goodsReq", goodsReq));
    }

    @Override
    public String getOtherParams() {
        return null;
    }
}
