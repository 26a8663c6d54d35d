/*
 * Gathers everything known about one item into a single serializable bean: scalar fields for ids,
 * names, counts and flags, plus references to nested info objects and arrays of them. Each field
 * has a getter that returns the stored value and a setter that replaces it, with no checks, copies
 * or derived values. The object is therefore only a container, filled field by field and read
 * back.
 */
package jd.union.open.goods.query.response;

import java.io.Serializable;

/**
 * Serializing an instance also writes every nested object it references, so each non-null one,
 * such as shopInfo or the entries of promotionLabelInfoList, must itself be Serializable or
 * writeObject throws NotSerializableException.
 */
public class GoodsResp implements Serializable {

	private BookInfo bookInfo; /*图书信息*/

	private String brandCode; /*品牌code*/

	private String brandName; /*品牌名称*/

	/**
	 * These fully qualified names point into this class's own package, so they resolve to the same
	 * CategoryInfo, CommissionInfo and CouponInfo types that a bare name would.
	 */
	private jd.union.open.goods.query.response.CategoryInfo categoryInfo; /*类目名字*/

	private CommentInfo commentInfo; /*商品评论数量*/

	private Long comments; /*评论数量*/

	private jd.union.open.goods.query.response.CommissionInfo commissionInfo; /*商品佣金信息*/

	private jd.union.open.goods.query.response.CouponInfo couponInfo; /*领券信息*/

	private Integer deliveryType; /*取件方式 0-自右配送 1-自提*/

	private DocumentInfo documentInfo; /*咚咚说明*/

	/**
	 * Arrays are stored by reference: setEliteType keeps the caller's array and getEliteType
	 * returns that same array, so changing an element through either side changes it for both. The
	 * same holds for forbidTypes, jxFlags, promotionLabelInfoList and secondPriceInfoList.
	 */
	private Integer[] eliteType; /*推荐精选类型*/

	/**
	 * The channel codes stay a plain Integer array; nothing here maps them to names, and both null
	 * and an empty array are accepted.
	 */
	private Integer[] forbidTypes; /*被禁止的推广渠道。
1-微信，2-微信群，3-QQ空间，4-QQ群，5-社区，6-百度，7-门户，8-微博，9-今日头条，10-抖音，11-快手*/

	private Double goodCommentsShare; /*好评率*/

	private ImageInfo imageInfo; /*图片地址列表*/

	private Long inOrderCount30Days; /*历史30天引单数*/

	/**
	 * Flags such as isHot and isJdSale are Integer, not boolean, so null, 0, 1 and any other
	 * number are all possible stored values.
	 */
	private Integer isHot; /*是否为爆款（1：爆款）*/

	private Integer isJdSale; /*是否为自营*/

	private Integer[] jxFlags; /*用户身份标识
jxflags=1 品牌补贴
jxflags=7 粉店补贴
jxflags为其它值暂不做处理*/

	private String materialUrl; /*商品主图，如果商品下架就不返回该字段*/

	private String owner; /*商品类型：g-自营，p-pop*/

	/**
	 * pinGouInfo and pingGouInfo are separate fields of distinct types, each with its own
	 * accessors; setting one leaves the other untouched.
	 */
	private PinGouInfo pinGouInfo; /*拼购信息*/

	private PingGouInfo pingGouInfo; /*拼购信息*/

	private PriceInfo priceInfo; /*商品价格信息*/

	private PromotionLabelInfo[] promotionLabelInfoList; /*推广标签信息*/

	private SecondPriceInfo[] secondPriceInfoList; /*拼购价格信息*/

	private ShopInfo shopInfo;

	/**
	 * skuId and spuid are boxed Long values, so an unset id reads back as null, and comparing two
	 * of them with == tests identity rather than value outside the small cached range; compare
	 * them with equals.
	 */
	private Long skuId; /*商品ID*/

	private SkuLabelInfo skuLabelInfo; /*商品标签信息*/

	private String skuName; /*商品名称*/

	private SpecInfo specInfo;

	private Long spuid; /*聚合ID*/

	/**
	 * stockState stays null when it was never set, so code that tests it against a number must
	 * handle null before unboxing.
	 */
	private Integer stockState; /*商品链接是否可用。33-有货，34-无货，无该字段表示链接失效*/

	private VideoInfo videoInfo; /*视频信息*/

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public jd.union.open.goods.query.response.CategoryInfo getCategoryInfo() {
		return categoryInfo;
	}

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public Long getComments() {
		return comments;
	}

	public jd.union.open.goods.query.response.CommissionInfo getCommissionInfo() {
		return commissionInfo;
	}

	public jd.union.open.goods.query.response.CouponInfo getCouponInfo() {
		return couponInfo;
	}

	public Integer getDeliveryType() {
		return deliveryType;
	}

	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	public Integer[] getEliteType() {
		return eliteType;
	}

	public Integer[] getForbidTypes() {
		return forbidTypes;
	}

	public Double getGoodCommentsShare() {
		return goodCommentsShare;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public Long getInOrderCount30Days() {
		return inOrderCount30Days;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public Integer getIsJdSale() {
		return isJdSale;
	}

	public Integer[] getJxFlags() {
		return jxFlags;
	}

	public String getMaterialUrl() {
		return materialUrl;
	}

	public String getOwner() {
		return owner;
	}

	public PinGouInfo getPinGouInfo() {
		return pinGouInfo;
	}

	public PingGouInfo getPingGouInfo() {
		return pingGouInfo;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public PromotionLabelInfo[] getPromotionLabelInfoList() {
		return promotionLabelInfoList;
	}

	public SecondPriceInfo[] getSecondPriceInfoList() {
		return secondPriceInfoList;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public Long getSkuId() {
		return skuId;
	}

	public SkuLabelInfo getSkuLabelInfo() {
		return skuLabelInfo;
	}

	public String getSkuName() {
		return skuName;
	}

	public SpecInfo getSpecInfo() {
		return specInfo;
	}

	public Long getSpuid() {
		return spuid;
	}

	public Integer getStockState() {
		return stockState;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setCategoryInfo(
			jd.union.open.goods.query.response.CategoryInfo categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	public void setComments(Long comments) {
		this.comments = comments;
	}

	public void setCommissionInfo(
			jd.union.open.goods.query.response.CommissionInfo commissionInfo) {
		this.commissionInfo = commissionInfo;
	}

	public void setCouponInfo(
			jd.union.open.goods.query.response.CouponInfo couponInfo) {
		this.couponInfo = couponInfo;
	}

	public void setDeliveryType(Integer deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setDocumentInfo(DocumentInfo documentInfo) {
		this.documentInfo = documentInfo;
	}

	public void setEliteType(Integer[] eliteType) {
		this.eliteType = eliteType;
	}

	public void setForbidTypes(Integer[] forbidTypes) {
		this.forbidTypes = forbidTypes;
	}

	public void setGoodCommentsShare(Double goodCommentsShare) {
		this.goodCommentsShare = goodCommentsShare;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public void setInOrderCount30Days(Long inOrderCount30Days) {
		this.inOrderCount30Days = inOrderCount30Days;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}

	public void setIsJdSale(Integer isJdSale) {
		this.isJdSale = isJdSale;
	}

	public void setJxFlags(Integer[] jxFlags) {
		this.jxFlags = jxFlags;
	}

	public void setMaterialUrl(String materialUrl) {
		this.materialUrl = materialUrl;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setPinGouInfo(PinGouInfo pinGouInfo) {
		this.pinGouInfo = pinGouInfo;
	}

	public void setPingGouInfo(PingGouInfo pingGouInfo) {
		this.pingGouInfo = pingGouInfo;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	/**
	 * Passing null clears the list, while passing an empty array keeps a list with no labels; the
	 * getter returns whichever was set.
	 */
	public void setPromotionLabelInfoList(
			PromotionLabelInfo[] promotionLabelInfoList) {
		this.promotionLabelInfoList = promotionLabelInfoList;
	}

	public void setSecondPriceInfoList(
			SecondPriceInfo[] secondPriceInfoList) {
		this.secondPriceInfoList = secondPriceInfoList;
	}

	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public void setSkuId(Long skuId) {
		this.skuId = skuId;
	}

	public void setSkuLabelInfo(SkuLabelInfo skuLabelInfo) {
		this.skuLabelInfo = skuLabelInfo;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public void setSpecInfo(SpecInfo specInfo) {
		this.specInfo = specInfo;
	}

	public void setSpuid(Long spuid) {
		this.spuid = spuid;
	}

	public void setStockState(Integer stockState) {
		this.stockState = stockState;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
}
