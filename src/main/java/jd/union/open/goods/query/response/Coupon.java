/*
 * Holds one coupon's data as a serializable bean whose twelve private fields are each read and
 * written by a plain getter and setter pair, with no validation or computation.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class Coupon implements Serializable {

	/**
	 * Codes are stored as raw Integer values; a value outside the listed ones, or null, is kept
	 * without error.
	 */
	private Integer bindType; /*链接类型，1：商品，2：店铺，3:全品类*/

	private Double discount; /*优惠券面额*/

	/**
	 * Because the field name starts with get, its accessors are getGetEndTime and setGetEndTime,
	 * so tools that map bean properties by accessor name see the property as getEndTime.
	 */
	private Long getEndTime; /*领取结束时间*/

	private Long getStartTime; /*领取开始时间*/

	private Integer hotValue; /*热度值*/

	private Integer isBest; /*是否推荐*/

	private Integer isInputCoupon; /*是否提供购买留言信息入口*/

	private String link; /*领取链接*/

	private Integer platformType; /*1：所有平台，2：pc专享，3：无线专享*/

	/**
	 * quota and discount are Double, so money sums built from them carry binary rounding, for
	 * example 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private Double quota; /*优惠券使用门槛*/

	/**
	 * The getStartTime/getEndTime pair and the useStartTime/useEndTime pair are independent
	 * fields; nothing orders start before end or relates one pair to the other.
	 */
	private Long useEndTime; /*优惠券有效期结束时间*/

	private Long useStartTime; /*优惠券有效期开始时间*/

	public Integer getBindType() {
		return bindType;
	}

	public Double getDiscount() {
		return discount;
	}

	public Long getGetEndTime() {
		return getEndTime;
	}

	public Long getGetStartTime() {
		return getStartTime;
	}

	public Integer getHotValue() {
		return hotValue;
	}

	public Integer getIsBest() {
		return isBest;
	}

	public Integer getIsInputCoupon() {
		return isInputCoupon;
	}

	public String getLink() {
		return link;
	}

	public Integer getPlatformType() {
		return platformType;
	}

	public Double getQuota() {
		return quota;
	}

	public Long getUseEndTime() {
		return useEndTime;
	}

	public Long getUseStartTime() {
		return useStartTime;
	}

	public void setBindType(Integer bindType) {
		this.bindType = bindType;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public void setGetEndTime(Long getEndTime) {
		this.getEndTime = getEndTime;
	}

	public void setGetStartTime(Long getStartTime) {
		this.getStartTime = getStartTime;
	}

	public void setHotValue(Integer hotValue) {
		this.hotValue = hotValue;
	}

	public void setIsBest(Integer isBest) {
		this.isBest = isBest;
	}

	public void setIsInputCoupon(Integer isInputCoupon) {
		this.isInputCoupon = isInputCoupon;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPlatformType(Integer platformType) {
		this.platformType = platformType;
	}

	public void setQuota(Double quota) {
		this.quota = quota;
	}

	public void setUseEndTime(Long useEndTime) {
		this.useEndTime = useEndTime;
	}

	public void setUseStartTime(Long useStartTime) {
		this.useStartTime = useStartTime;
	}
}
