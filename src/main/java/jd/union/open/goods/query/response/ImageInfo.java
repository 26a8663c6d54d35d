/*
 * Groups an item's image data into a serializable bean: an array of UrlInfo entries plus one
 * string, each stored and returned as given.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private UrlInfo[] imageList; /*图片地址*/

	private String whiteImage; /*白底图*/

	public UrlInfo[] getImageList() {
		return imageList;
	}

	public String getWhiteImage() {
		return whiteImage;
	}

	public void setImageList(UrlInfo[] imageList) {
		this.imageList = imageList;
	}

	public void setWhiteImage(String whiteImage) {
		this.whiteImage = whiteImage;
	}
}
