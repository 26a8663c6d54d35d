/*
 * Shows paged search results for the key passed as "SearchKey". initListHelper wires
 * RecyclerRefreshViewHelper with pull-to-refresh, load-more and row-click handlers, then shows a
 * wait dialog and fetches page 1. pageIndex is shared state: refresh resets it to 1, load-more
 * raises it before the request, and a failed later page lowers it again. Each result list is
 * handed to the helper together with its page number, and tapping a row opens SceneDetailActivity
 * for that scene.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.SceneAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.ToastUtils;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity {


    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<Scene, BaseViewHolder> mCommonAdapter;
    String searchKey;
    /**
     * The 1-based page that the latest request asked for.
     */
    private int pageIndex = 1;

    /**
     * Posts the key, the current page and a fixed page size of 10. Both callbacks close the wait
     * dialog and end the helper's loading state.
     */
    private void searchScene() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("searchKey", searchKey);
        reqParams.put("index", pageIndex + "");
        reqParams.put("limit", "10");

        OkHttp.getInstance().
                post("http://app.storage-host.example/api/v1/user/scene/search", reqParams, new ResultCallback<List<Scene>>() {
                    @Override
                    public void onFailure(String message) {
                        dismissWaitDialog();
                        // a later page that failed is asked for again by the next load-more
                        if (pageIndex > 1) pageIndex -= 1;
                        mRecyclerViewHelper.onLoadComplete();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSuccess(List<Scene> result) {
                        dismissWaitDialog();
                        mRecyclerViewHelper.onLoadComplete();

                        // Gives the helper the page number alongside the rows, plus the text to
                        // show when there are none.
                        mRecyclerViewHelper.onLoadData("暂无内容",
                                pageIndex, result);
                    }
                });
    }

    private void initListHelper(Context context) {

        mCommonAdapter = new SceneAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerRefreshViewHelper.init(context)
                .setSwipeToLoadLayout((QMUIPullRefreshLayout) findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnRefreshListener(() -> {
                    // A refresh always starts again from page 1.
                    pageIndex = 1;
                    searchScene();
                })
                .setOnLoadMoreListener(() -> {
                    // Raised before the request: if page 3 fails, onFailure lowers it to 2, so the
                    // next load-more asks for 3 again.
                    pageIndex += 1;
                    searchScene();
                })
                .setOnItemClickListener((adapter, view, position) -> {
                    Scene item = mCommonAdapter.getItem(position);
                    SceneDetailActivity.start(this, item);
                })
                .setComplete();
        // Only the first load shows the wait dialog; refresh and load-more use the list's own
        // indicators.
        showWaitDialog();
        searchScene();
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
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
    protected String getTitleName() {
        return "搜索结果";
    }

    @Override
    protected void initViewsAndEvents() {
        // Read before initListHelper, because that method starts the first request with this key.
        searchKey = getIntent().getStringExtra("SearchKey");
        initListHelper(this);
    }
}
