/*
 * Holds one item's price figures as a serializable bean of five boxed fields with plain accessors;
 * no price is computed or compared here.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class PriceInfo implements Serializable {

	private Integer historyPriceDay; /*历史最低价的统计日期*/

	private Double lowestCouponPrice; /*券后价*/

	private Double lowestPrice; /*历史最低价*/

	private Integer lowestPriceType; /*历史最低价的统计类型，1：自然日，2：30内最低价*/

	/**
	 * No price is checked against another, so a lowestCouponPrice above price, or null in any
	 * field, is stored as given.
	 */
	private Double price; /*商品单价*/

	public Integer getHistoryPriceDay() {
		return historyPriceDay;
	}

	public Double getLowestCouponPrice() {
		return lowestCouponPrice;
	}

	public Double getLowestPrice() {
		return lowestPrice;
	}

	public Integer getLowestPriceType() {
		return lowestPriceType;
	}

	public Double getPrice() {
		return price;
	}

	public void setHistoryPriceDay(Integer historyPriceDay) {
		this.historyPriceDay = historyPriceDay;
	}

	public void setLowestCouponPrice(Double lowestCouponPrice) {
		this.lowestCouponPrice = lowestCouponPrice;
	}

	public void setLowestPrice(Double lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public void setLowestPriceType(Integer lowestPriceType) {
		this.lowestPriceType = lowestPriceType;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
