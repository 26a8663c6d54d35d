/*
 * Shows a paged list of goods fetched through JDApi.getGoods for the elite ID passed in the
 * fragment arguments, with a filter bar that re-sorts the list. getGoods writes the shared
 * pageIndex and eliteId into the current request. The refresh, load-more and sort callbacks each
 * change pageIndex or replace jfGoodsReq before calling it. Each row shows prices, a best coupon
 * and a buy button; a tap asks JDApi.getShareUrl for a promotion link and hands its click URL to
 * the Kepler web view service. That service reports back through mOpenAppAction, which closes the
 * wait dialog and can fall back to BrowserActivity.
 */
package com.bratelio.user.ui.fragment;

import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.net.JDApi;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.base.BaseLazyFragment;
import com.bratelio.user.ui.views.FilterBarLayout;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.log.KLog;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.query.response.Coupon;
import jd.union.open.goods.query.response.CouponInfo;
import jd.union.open.goods.query.response.ImageInfo;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.promotion.common.get.request.PromotionCodeReq;

public class JDProductFragment extends BaseLazyFragment implements FilterBarLayout.OnPickerListener {

    /**
     * Sent as the page size of every goods request and also given to the list helper.
     */
    public final static int PAGE_SIZE = 10;
    /**
     * When eliteId equals this, rows use the 秒杀 wording for both the price tip and the buy button.
     */
    public final static int MIAO_SHA_ID = 33;//秒杀活动ID

    /**
     * 1-based page of the latest goods request; set to 1 by refresh and by every sort pick, raised
     * by load-more.
     */
    private int pageIndex = 1;
    private JFGoodsReq jfGoodsReq;
    private Integer eliteId;
    /**
     * Created with the fragment, so posted callbacks run on the looper of the thread that built
     * the fragment.
     */
    private Handler mHandler = new Handler();
    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<JFGoodsResp, BaseViewHolder> mCommonAdapter;
    @BindView(R.id.filterBarLayout) FilterBarLayout filterBarLayout;

    /**
     * One attach parameter object is reused for every open call.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Posted through mHandler so the dialog and the activity start run on the handler's thread,
     * whatever thread the SDK calls back on. Any code other than 0 or 1 opens the returned URL in
     * BrowserActivity; 0 and 1 only close the wait dialog.
     */
    private OpenAppAction mOpenAppAction = (code, url) -> mHandler.post(() -> {
        dismissWaitDialog();
        if(code != 1 && code != 0){
            KLog.e("BrowserActivity url = " + url);
            BrowserActivity.start(getActivity(), "京东折扣享", url);
        }
    });

    /**
     * Copies the response array into a list presized to its length, because the list helper takes
     * a list.
     */
    private List<JFGoodsResp> converData(JFGoodsResp[] copyRes) {
        List<JFGoodsResp> resps = new ArrayList<>(copyRes.length);
        Collections.addAll(resps, copyRes);//快速添加数组
        return resps;
    }

    /**
     * Returns the first coupon whose isBest is 1, skipping those where it is null; if none
     * matches, the first coupon. For isBest values [null, 0, 1] the third is chosen, and for [0,
     * 0] the first; null or empty input gives null.
     */
    private Coupon getBestCoupon(Coupon[] couponList) {
        if (couponList == null || couponList.length == 0) return null;

        for (int i = 0; i < couponList.length; i++) {
            Coupon coupon = couponList[i];
            if (coupon.getIsBest() == null) continue;
            if (coupon.getIsBest() == 1) return coupon;
        }

        return couponList[0];
    }

    private BaseQuickAdapter<JFGoodsResp, BaseViewHolder> getCommonAdapter(List<JFGoodsResp> resps) {
        return new BaseQuickAdapter<JFGoodsResp, BaseViewHolder>(R.layout.fragment_j_d_product_item, resps) {
            @Override
            public void convert(BaseViewHolder helper, JFGoodsResp item) {
                // Binds one row: the lowest coupon price as the main price, the regular price
                // struck through, then the button, the coupon row and the image.
                helper.setText(R.id.tvTitle, StringUtils.noNull(item.getSkuName()));//商品标题
                helper.setText(R.id.tvPrice, "¥" + item.getPriceInfo().getLowestCouponPrice());
                TextView priceJD = helper.getView(R.id.tvMarketPrice);
                priceJD.setText("¥" + item.getPriceInfo().getPrice());
                // setFlags replaces all paint flags, so anti-aliasing has to be set again
                // alongside the strike-through.
                priceJD.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//添加删除线

                setBuyButton(helper, item);

                setCouponInfo(helper, item);

                ImageView productIcon = helper.getView(R.id.ivProduct);
                ImageProxy.getInstance().loadListOriginal(mContext, productIcon, getImageUrl(item.getImageInfo()), R.mipmap.icon_img_load);
            }
        };
    }

    /**
     * Picks the price tip, button text and click action from two checks, flash-sale elite ID and
     * coupon presence, giving four combinations. The flag passed to getShareUrl is true only where
     * isContainCoupon holds, and getShareUrl relies on that to read the coupon link.
     */
    private void setBuyButton(BaseViewHolder helper, JFGoodsResp item) {
        Button goBuyButton = helper.getView(R.id.btGoBuy);
        View.OnClickListener onClickListener;
        if(eliteId == MIAO_SHA_ID){//秒杀活动
            helper.setText(R.id.tvCouponTips, "秒杀价");
            if(isContainCoupon(item)){
                goBuyButton.setText("领券秒杀");
                onClickListener = v -> getShareUrl(item, true);
            }else{
                goBuyButton.setText("立即秒杀");
                onClickListener = v -> getShareUrl(item, false);
            }
        }else {
            if (isContainCoupon(item)) {
                helper.setText(R.id.tvCouponTips, "券后");
                goBuyButton.setText("领券购买");
                onClickListener = v -> getShareUrl(item, true);
            } else {
                helper.setText(R.id.tvCouponTips, "售价");
                goBuyButton.setText("立即购买");
                onClickListener = v -> getShareUrl(item, false);
            }
        }
        goBuyButton.setOnClickListener(onClickListener);
    }

    /**
     * Both branches set visibility because row views are reused; without the hide, a recycled row
     * could keep showing another item's coupon.
     */
    private void setCouponInfo(BaseViewHolder helper, JFGoodsResp item) {
        if(isContainCoupon(item)) {
            Coupon couponBean = getBestCoupon(item.getCouponInfo().getCouponList());
            helper.setVisible(R.id.rlCoupon, true);
            helper.setText(R.id.tvCoupon, "¥" + couponBean.getDiscount());
        }else{
            helper.setVisible(R.id.rlCoupon, false);
        }
    }

    /**
     * True only when coupon info exists and the coupon getBestCoupon picks has a link. A list
     * whose fallback first coupon has no link counts as having no coupon.
     */
    private boolean isContainCoupon(JFGoodsResp item) {
        CouponInfo couponInfo = item.getCouponInfo();
        if (couponInfo != null) {//是否存在优惠券
            Coupon couponBean = this.getBestCoupon(item.getCouponInfo().getCouponList());
            if (couponBean != null && couponBean.getLink() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the white-background image, then the URL of the first image-list entry; with
     * neither, an empty string is returned as the URL.
     */
    private String getImageUrl(ImageInfo item) {
        if(!TextUtils.isEmpty(item.getWhiteImage())){
            return item.getWhiteImage();
        }else if (item.getImageList() != null && item.getImageList().length > 0) {
            return item.getImageList()[0].getUrl();
        }
        return "";
    }

    /**
     * The wait dialog shown here stays up until mOpenAppAction closes it. The request carries the
     * item's material URL and, when isReceive is true, the best coupon's link. The response's
     * click URL goes to openJDApp.
     */
    private void getShareUrl(JFGoodsResp item, boolean isReceive){
        showWaitDialog("加载中");
        PromotionCodeReq request = new PromotionCodeReq();
        request.setMaterialId(item.getMaterialUrl());
        if(isReceive){
            Coupon bestCoupon = getBestCoupon(item.getCouponInfo().getCouponList());
            request.setCouponUrl(bestCoupon.getLink());
        }
        JDApi.getShareUrl(mContext, request, response -> openJDApp(response.getData().getClickURL()));
    }

    /**
     * The outcome of opening the page arrives later in mOpenAppAction.
     */
    private void openJDApp(String clickUrl) {
        KLog.e("clickUrl = " + clickUrl);
        KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, clickUrl, mKeplerAttachParameter, mOpenAppAction);
    }

    /**
     * Page index, page size and eliteId are written into the request on every call. A request
     * rebuilt by a sort pick therefore keeps the list's elite ID and current page. A page without
     * goods empties the list on page 1 and ends load-more after it; a failed load-more page (null
     * response) is asked for again by the next load-more.
     */
    private void getGoods(JFGoodsReq request) {
        request.setPageIndex(pageIndex);
        request.setPageSize(PAGE_SIZE);
        request.setEliteId(eliteId);
        JDApi.getGoods(mContext, request, response -> {
            KLog.json(JsonUtils.toJson(response));
            dismissWaitDialog();
            // Only a non-empty page is handed to the helper as data.
            if(response != null && response.getData() != null && response.getData().length > 0) {
                mRecyclerViewHelper.onLoadComplete();
                mRecyclerViewHelper.onLoadData("暂无优惠商品", pageIndex, converData(response.getData()));
            }else{
                mRecyclerViewHelper.onLoadComplete();
                if(response == null && pageIndex > 1){
                    pageIndex--;
                }else{
                    mRecyclerViewHelper.onLoadData("暂无优惠商品", pageIndex, null);
                }
            }
        });
    }

    /**
     * Refresh and load-more both reuse the current jfGoodsReq, so a sort chosen in the filter bar
     * stays in effect across them. A row tap requests the share link without a coupon, unlike the
     * buy button.
     */
    private void initListHelper() {
        this.mCommonAdapter = getCommonAdapter(new ArrayList<>());
        this.mRecyclerViewHelper = RecyclerRefreshViewHelper.init(mContext)
                .setSwipeToLoadLayout(rootView.findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView(rootView.findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setPageSize(PAGE_SIZE)
                .setEnableDivider(false)
                .setOnRefreshListener(() -> {
                    pageIndex = 1;
                    getGoods(jfGoodsReq);
                }).setOnLoadMoreListener(() -> {
                    pageIndex++;
                    getGoods(jfGoodsReq);
                }).setOnItemClickListener((adapter, view, position) -> getShareUrl(mCommonAdapter.getItem(position), false))
                .setComplete();

        // This wait dialog is dismissed in getGoods' response callback.
        showWaitDialog();
        getGoods(jfGoodsReq);//请求网络
    }

    @Override
    protected int getLazyLayoutId() {
        return R.layout.fragment_j_d_product;
    }

    @Override
    protected void initLazyViewsAndEvents() {
        // Bundle.getInt yields 0 when the key is absent. eliteId and jfGoodsReq must be set before
        // initListHelper, which sends the first request at once.
        eliteId = getArguments().getInt("EliteId");
        jfGoodsReq = new JFGoodsReq();
        initListHelper();
        filterBarLayout.setOnPickerListener(this);
    }

    /**
     * Each pick starts from page 1 with a fresh request, so sort fields from an earlier pick are
     * dropped; this one sends no sort at all.
     */
    @Override
    public void onPickDefault() {
        showWaitDialog();
        pageIndex = 1;
        jfGoodsReq = new JFGoodsReq();
        getGoods(jfGoodsReq);
    }

    @Override
    public void onPickSales() {
        showWaitDialog();
        pageIndex = 1;
        jfGoodsReq = new JFGoodsReq();
        // Highest 30-day order count first.
        jfGoodsReq.setSortName("inOrderCount30DaysSku");
        jfGoodsReq.setSort("desc");
        getGoods(jfGoodsReq);
    }

    @Override
    public void onPickComment() {
        showWaitDialog();
        pageIndex = 1;
        jfGoodsReq = new JFGoodsReq();
        // Most good comments first.
        jfGoodsReq.setSortName("goodComments");
        jfGoodsReq.setSort("desc");
        getGoods(jfGoodsReq);
    }

    @Override
    public void onPickPriceDesc(boolean isDesc) {
        showWaitDialog();
        pageIndex = 1;
        jfGoodsReq = new JFGoodsReq();
        jfGoodsReq.setSortName("price");
        // The same price sort, with its direction chosen by isDesc.
        jfGoodsReq.setSort(isDesc? "desc" : "asc");
        getGoods(jfGoodsReq);
    }

}
