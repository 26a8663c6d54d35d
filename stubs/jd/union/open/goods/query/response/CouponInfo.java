// Stand-in for the JD union open API SDK (jd.union.open.goods.query.response.CouponInfo): the
// coupons offered with a goods item.
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class CouponInfo implements Serializable {

    private Coupon[] couponList;

    public Coupon[] getCouponList() {
        return couponList;
    }
}
