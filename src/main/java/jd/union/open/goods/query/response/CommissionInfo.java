/*
 * Carries an item's commission figures as a serializable bean: seven private fields, each read by
 * a getter and stored unchanged by a setter, with no checks or derived values.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

/**
 * Every field is a boxed type, so an unset value reads back as null rather than 0; unboxing it, as
 * in double d = getCommission(), throws NullPointerException when it was never set.
 */
public class CommissionInfo implements Serializable {
	/**
	 * 佣金（佣金比例*推广商品价格，单位：元）
	 */
	private Double commission;

	/**
	 * 佣金比例（%）
	 */
	private Double commissionShare;

	/**
	 * 优惠券佣金（优惠金额*佣金比例，单位：元）
	 */
	private Double couponCommission;

	/**
	 * 佣金有效期结束时间，如果没有有效期则返回0
	 */
	private Long endTime;

	/**
	 * 0:非锁定状态，1：锁定状态
	 */
	private Integer isLock;

	/**
	 * plus佣金
	 */
	private Double plusCommissionShare;

	/**
	 * 佣金有效期开始时间，如果没有有效期则返回0
	 */
	private Long startTime;

	public Double getCommission() {
		return commission;
	}

	public Double getCommissionShare() {
		return commissionShare;
	}

	public Double getCouponCommission() {
		return couponCommission;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Integer getIsLock() {
		return isLock;
	}

	public Double getPlusCommissionShare() {
		return plusCommissionShare;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	public void setCommissionShare(Double commissionShare) {
		this.commissionShare = commissionShare;
	}

	public void setCouponCommission(Double couponCommission) {
		this.couponCommission = couponCommission;
	}

	/**
	 * No check ties endTime to startTime, so a pair with the end before the start is stored as
	 * given.
	 */
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setIsLock(Integer isLock) {
		this.isLock = isLock;
	}

	public void setPlusCommissionShare(Double plusCommissionShare) {
		this.plusCommissionShare = plusCommissionShare;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
}
