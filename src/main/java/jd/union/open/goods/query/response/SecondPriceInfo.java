/*
 * Pairs a price with a type code as a serializable bean; both are boxed, so either can be null,
 * and the code is not checked against any list.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class SecondPriceInfo implements Serializable {

	private Double secondPrice; /*type对应的补贴后价格*/

	private Integer secondPriceType; /*batchId对应的类型：1-极速版，2-疯抢版*/

	public Double getSecondPrice() {
		return secondPrice;
	}

	public Integer getSecondPriceType() {
		return secondPriceType;
	}

	public void setSecondPrice(Double secondPrice) {
		this.secondPrice = secondPrice;
	}

	public void setSecondPriceType(Integer secondPriceType) {
		this.secondPriceType = secondPriceType;
	}
}
