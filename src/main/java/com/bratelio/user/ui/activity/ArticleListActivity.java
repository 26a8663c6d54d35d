/*
 * Lists shared articles in a pull-to-refresh, load-more recycler and marks new or changed ones
 * with a red dot. initViewsAndEvents builds the list helper, whose refresh and load-more listeners
 * set pageIndex and call getArticleList. Each returned page goes to the helper, and
 * setArticleRedTips re-evaluates the global red-dot flag from publish times kept in RedTipsShare.
 * The adapter uses the same stored times to show a dot per row, and a click stores the article's
 * time, rebinds the list and opens it in BrowserActivity. When the stored ad flag is true, a
 * header holding one feed ad is added, and this activity receives the ad callbacks.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.FeedAdListener;
import cn.net.dalralor.adsdk.ad.FeedExpressAd;
import cn.net.dalralor.adsdk.ad.FeedAd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Article;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.RedTipsShare;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.log.KLog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品分享
 */
public class ArticleListActivity extends BaseActivity implements FeedAdListener {

    /**
     * Set only by loadExpressAd, so it stays null when the ad flag is off.
     */
    private FeedExpressAd expressAd;
    /**
     * Frame inside the ad header; only assigned when the ad flag is true, and the ad callbacks
     * fill or clear it.
     */
    private FrameLayout adContainer;
    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<Article, BaseViewHolder> mCommonAdapter;
    /**
     * One-based page sent as index: reset to 1 on refresh, raised before each load-more and
     * lowered again by a failed load-more.
     */
    private int pageIndex = 1;

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    protected String getTitleName() {
        return "产品及相关分享";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        initListHelper(this);
    }

    /**
     * 获取资讯列表
     */
    private void getArticleList() {
        // Each request asks for up to 50 items of the current page; e.g. after a refresh and two
        // load-mores it sends index=3, limit=50.
        Map<String, String> params = new HashMap<>();
        params.put("index", pageIndex + "");
        params.put("limit", "50");
        OkHttp.getInstance().get("https://api.example/api/v1/article/list", params, new ResultCallback<List<Article>>() {
            @Override
            public void onSuccess(List<Article> response) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                // The helper receives the page number, the empty-list text and this page only, so
                // the red-dot pass below also sees only this page, not the whole loaded list.
                mRecyclerViewHelper.onLoadData("暂无分享", pageIndex, response);
                // 设置小红点
                setArticleRedTips(response);
            }

            @Override
            public void onFailure(String message) {
                // The loaded list data is left as it is here; a failed load-more page is asked for
                // again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 设置资讯的红点提示状态
     *
     * @param articleList 服务端获取的资讯列表
     */
    private void setArticleRedTips(List<Article> articleList) {
        // A null or empty page leaves both the stored times and the tips flag unchanged.
        if (articleList == null || articleList.isEmpty()) {
            return;
        }

        // 首次加载时记录所有资讯的发布时间
        if (!RedTipsShare.getInstance().containArticleId(0)) {
            // Id 0 acts as a first-run marker: once saved, later loads skip this seeding, and
            // articles seeded here match their stored time and start without a dot.
            RedTipsShare.getInstance().saveArticlePublisTime(0, "");
            for (Article article : articleList) {
                RedTipsShare.getInstance().saveArticlePublisTime(article.getId(), article.getPublishTime());
            }
        }

        boolean articleListIsOpen = false;
        for (Article article : articleList) {
            String publishTime = RedTipsShare.getInstance().getArticlePublisTime(article.getId());
            // Any article whose publish time differs from the stored one turns the flag on; e.g.
            // with stored times for A and B and a page holding A and C, C flips it to true.
            if (!article.getPublishTime().equals(publishTime)) {
                articleListIsOpen = true;
            }
        }

        // 资讯列表内容没有更新时 更新红点提示的参考时间
        if (!articleListIsOpen) {
            RedTipsShare.getInstance().saveArticleTipsLastUpdateTime();
        }

        // 展示红点提示或是隐藏红点提示
        RedTipsShare.getInstance().setOpenArticleTips(articleListIsOpen);
    }

    /**
     * 加载资讯列表布局
     *
     * @param context Context
     */
    private void initListHelper(Context context) {
        mCommonAdapter = getCommonAdapter(new ArrayList<>());
        // The chain takes the swipe layout and recycler from the layout, turns dividers off, sets
        // a page size of 6 and the three listeners; setComplete ends the setup.
        mRecyclerViewHelper = RecyclerRefreshViewHelper.init(context)
                .setSwipeToLoadLayout((QMUIPullRefreshLayout) findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setPageSize(6)
                .setOnRefreshListener(() -> {
                    // A refresh restarts at page 1.
                    pageIndex = 1;
                    getArticleList();
                })
                .setOnLoadMoreListener(() -> {
                    // The index rises before the request is sent, which is why onFailure has to
                    // lower it again.
                    pageIndex++;
                    getArticleList();
                })
                .setOnItemClickListener((adapter, view, position) -> {
                    Article article = mCommonAdapter.getItem(position);
                    // 整体列表上的小红点提示更新
                    RedTipsShare.getInstance().saveArticlePublisTime(article.getId(), article.getPublishTime());
                    // Rebinding every row hides the clicked row's dot now that its time is stored;
                    // setArticleRedTips then rechecks the whole loaded list rather than one page.
                    mCommonAdapter.notifyDataSetChanged();
                    setArticleRedTips(mCommonAdapter.getData());

                    // Passing true puts the share icon in the browser's menu.
                    BrowserActivity.start(this, article.getTitle(), article.getCover(), article.getUrl(), true);
                })
                .setComplete();
        // Nothing else here calls getArticleList at start, so the first page comes through this
        // automatic refresh.
        mRecyclerViewHelper.autoRefresh();

        // 开启广告展示时才加载信息流广告
        if (Boolean.TRUE.equals(TasksUtils.getDataFromSp("ShowAdUpdateAppStore"))) {
            // Only the SplashAdActivity start writes the key; absent (as for MainActivity) means no ad.
            View view = ViewUtils.inflateView(context, R.layout.activity_article_feed_ad);
            adContainer = view.findViewById(R.id.ad_container);
            // Hidden until onAdLoaded has a view to show, so a failed ad leaves no empty header.
            adContainer.setVisibility(View.GONE);
            mRecyclerViewHelper.setHeaderView(view);
            loadExpressAd();
        }
    }

    /**
     * 请求加载信息流原生模板渲染广告
     */
    private void loadExpressAd() {
        // The ad width is the screen width in pixels from getScreenWidth, with 0 passed as the
        // last argument.
        expressAd = new FeedExpressAd(this, "YOUR_FEED_AD_ID", this, getScreenWidth(), 0);
        // Asks for one ad; onAdLoaded uses only the first item of the returned list.
        expressAd.requestAd(1);
    }

    /**
     * 获取屏幕宽度（像素）
     */
    private float getScreenWidth() {
        Point outSize = new Point();
        // Display.getSize gives the usable display size in pixels, which can leave out system
        // bars.
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * 资讯列表布局
     *
     * @param articleList 文章列表
     * @return BaseQuickAdapter
     */
    private BaseQuickAdapter<Article, BaseViewHolder> getCommonAdapter(List<Article> articleList) {
        // convert runs for each row as it is bound from the adapter's list.
        return new BaseQuickAdapter<Article, BaseViewHolder>(R.layout.fragment_article_list_item, articleList) {
            @Override
            public void convert(BaseViewHolder helper, Article item) {
                helper.setText(R.id.tvTitle, StringUtils.noNull(item.getTitle()));
                helper.setText(R.id.tvPublishTime, StringUtils.noNull(item.getPublishTime()));

                // 资讯的小红点提示
                TextView textView = helper.getView(R.id.redTips);
                String publishTime = RedTipsShare.getInstance().getArticlePublisTime(item.getId());
                // Same test as setArticleRedTips: the dot shows while the stored time differs from
                // the article's, so an article stored by a click loses its dot.
                textView.setVisibility(item.getPublishTime().equals(publishTime) ? View.GONE : View.VISIBLE);

                // 是否显示封面
                ImageView ivCover = helper.getView(R.id.ivCover);
                // Both branches set the visibility explicitly because rows are recycled; without
                // the GONE branch a reused row could keep an earlier article's cover.
                if (StringUtils.isEmpty(item.getCover())) {
                    ivCover.setVisibility(View.GONE);
                } else {
                    ivCover.setVisibility(View.VISIBLE);
                    ImageProxy.getInstance().loadListOriginal(mContext, ivCover, item.getCover(), 0);
                }
            }
        };
    }

    @Override
    public void onAdLoaded(List<FeedAd> list) {
        // Earlier ad views are removed first, so the header holds only the first ad of the list.
        if (list.size() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(list.get(0).getView());
            list.get(0).render();
        }
    }

    @Override
    public void onError(AdError error) {
        KLog.e("feed express onError " + error.getCode() + " " + error.getMessage());
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClose(FeedAd feedAd) {
        // Removes the ad view; the container keeps the visibility onAdLoaded gave it.
        adContainer.removeAllViews();
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onRenderFail(FeedAd feedAd, AdError error) {
        // Render failures are shown as a toast, while load errors in onError only go to the log.
        ToastUtils.show("feed express ad render fail " + error.getMessage() + " " + error.getCode(), Toast.LENGTH_SHORT);
    }

}
