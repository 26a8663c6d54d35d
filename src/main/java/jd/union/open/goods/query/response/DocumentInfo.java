/*
 * Holds two text values as a serializable bean; both are plain strings read and written unchanged,
 * and either is null until set.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class DocumentInfo implements Serializable {

	private String discount; /*说明咚咚折扣*/

	private String document; /*咚咚说明*/

	public String getDiscount() {
		return discount;
	}

	public String getDocument() {
		return document;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setDocument(String document) {
		this.document = document;
	}
}
