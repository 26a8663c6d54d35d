// Stand-in for the JD union open API SDK (jd.union.open.goods.query.response.ShopInfo): a part of
// GoodsResp that the app does not read, so it keeps none of its fields.
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class ShopInfo implements Serializable {
}
