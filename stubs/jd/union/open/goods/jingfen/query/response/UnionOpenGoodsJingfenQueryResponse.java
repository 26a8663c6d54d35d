// Stand-in for the JD union open API SDK
// (jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse): the answer of
// jd.union.open.goods.jingfen.query; code 200 is success, data the goods of the page.
package jd.union.open.goods.jingfen.query.response;

import com.jd.open.api.sdk.response.AbstractResponse;

public class UnionOpenGoodsJingfenQueryResponse extends AbstractResponse {

    private int code;
    private String message;
    private JFGoodsResp[] data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JFGoodsResp[] getData() {
        return data;
    }
}
