// Stand-in for the JD union open API SDK (jd.union.open.goods.jingfen.query.response.JFGoodsResp):
// one of the selected goods. It carries the same fields as the goods of the keyword query, so it
// is that class (GoodsResp, with its CouponInfo, ImageInfo, PriceInfo, ...) under this name.
package jd.union.open.goods.jingfen.query.response;

import jd.union.open.goods.query.response.GoodsResp;

public class JFGoodsResp extends GoodsResp {
}
