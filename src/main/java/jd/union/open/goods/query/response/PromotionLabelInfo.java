/*
 * Describes one promotion label, with its id, name, text and a start and end time, as a
 * serializable bean whose accessors only read and write the fields.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class PromotionLabelInfo implements Serializable {

	private Long endTime; /*推广标签结束时间*/

	private String labelName; /*推广名称*/

	private String promotionLabel; /*推广标签*/

	/**
	 * promotionLabelId is a Long, so it is null until set, and the bean keeps no ordering between
	 * startTime and endTime.
	 */
	private Long promotionLabelId; /*推广标签ID（在需要获取推广SKU时使用）*/

	private Long startTime; /*推广标签开始时间*/

	public Long getEndTime() {
		return endTime;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getPromotionLabel() {
		return promotionLabel;
	}

	public Long getPromotionLabelId() {
		return promotionLabelId;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setPromotionLabel(String promotionLabel) {
		this.promotionLabel = promotionLabel;
	}

	public void setPromotionLabelId(Long promotionLabelId) {
		this.promotionLabelId = promotionLabelId;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
}
