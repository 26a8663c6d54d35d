/*
 * Wires a RecyclerView, a BaseQuickAdapter and a QMUIPullRefreshLayout into one paged list with
 * pull-to-refresh and load-more. Callers chain the setters to store the views, the adapter and the
 * listeners, then call setComplete last. setComplete checks the four required pieces and applies
 * the stored settings in one pass. Listeners stored after that call are never pushed to the
 * adapter or the views. Each page result goes through onLoadData, which replaces or appends items
 * and ends load-more on a short page. onLoadComplete then stops the pull spinner, the tip dialog
 * and the load-more footer, and failures go to showError.
 */
package com.bratelio.user.logic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnLoadMoreListener;
import com.bratelio.user.callback.OnRefreshListener;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.divider.Divider;
import com.bratelio.user.ui.views.divider.DividerItemDecoration;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ViewUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUICenterGravityRefreshOffsetCalculator;

import java.util.List;

public class RecyclerRefreshViewHelper {

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Raw-typed adapter that owns the item list; it must be set before setHeaderView or
     * setFooterView, which use it at once.
     */
    private BaseQuickAdapter mCommonAdapter;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener;
    private BaseQuickAdapter.OnItemLongClickListener mOnItemLongClickListener;
    private BaseQuickAdapter.OnItemChildClickListener mOnItemChildClickListener;
    private BaseQuickAdapter.OnItemChildLongClickListener mOnItemChildLongClickListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private RecyclerView mRecyclerView;
    private QMUIPullRefreshLayout mSwipeToLoadLayout;
    private View errorView;

    /**
     * True only after a non-null refresh listener was set; setComplete reads it to decide whether
     * to register the pull listener.
     */
    private boolean refreshEnabled;
    /**
     * True only after a non-null load-more listener was set; it gates load-more wiring in
     * setComplete and the footer reset in onLoadComplete.
     */
    private boolean loadMoreEnable;
    private boolean enableDivider;
    private Context mContext;

    private final int AUTO_REFRESH_DELAY_MILLIS = 1000;
    /**
     * Created on the first autoRefresh that needs it, then reused and dismissed by onLoadComplete.
     */
    private QMUITipDialog tipDialog;

    /**
     * When false, showEmpty does nothing, so an empty first page or an error just leaves a blank
     * list.
     */
    private boolean showEmptyView = true;
    /**
     * A page with fewer items than this is taken as the last page and ends load-more.
     */
    private int pageSize = 10;

    public RecyclerRefreshViewHelper(Context activity) {
        mContext = activity;
    }

    /**
     * Empties the adapter's own list in place and redraws; it does nothing while no adapter is
     * set.
     */
    private void clearData() {
        if (mCommonAdapter != null) {
            mCommonAdapter.getData().clear();
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    public static RecyclerRefreshViewHelper init(Context activity) {
        return new RecyclerRefreshViewHelper(activity);
    }

    /**
     * Pushes the stored flag and listeners into the adapter. Only non-null listeners are set, so
     * listeners the adapter already had are kept when none was given here.
     */
    private void setCommonAdapter() {
        mCommonAdapter.setEnableLoadMore(loadMoreEnable);
        if (loadMoreEnable) {
            mCommonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The field is read when the request fires, not when this callback is
                    // registered.
                    mOnLoadMoreListener.onLoadMore();
                }
            }, mRecyclerView);
        }
        if (mOnItemClickListener != null) {
            mCommonAdapter.setOnItemClickListener(mOnItemClickListener);
        }
        if (mOnItemLongClickListener != null) {
            mCommonAdapter.setOnItemLongClickListener(mOnItemLongClickListener);
        }
        if (mOnItemChildClickListener != null) {
            mCommonAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
        }
        if (mOnItemChildLongClickListener != null) {
            mCommonAdapter.setOnItemChildLongClickListener(mOnItemChildLongClickListener);
        }
    }

    /**
     * The layout manager is set before the adapter, so the adapter is attached to a view that can
     * already lay out items.
     */
    private void setRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mCommonAdapter);

        if (enableDivider) {
            //添加分割线
            final Divider divider = new Divider.Builder().size(1).color(mContext.getResources().getColor(R.color.gray)).build();
            // The same 1-size divider is returned for every position in both directions, so every
            // gap gets the same line.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration();
            dividerItemDecoration.setDividerLookup(new DividerItemDecoration.DividerLookup() {
                @Override
                public Divider getVerticalDivider(int position) {
                    return divider;
                }

                @Override
                public Divider getHorizontalDivider(int position) {
                    return divider;
                }
            });
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        if (mOnScrollListener != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }

        if (refreshEnabled) {
            //下拉刷新
            mSwipeToLoadLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
                @Override
                public void onMoveTarget(int offset) {

                }

                @Override
                public void onMoveRefreshView(int offset) {

                }

                @Override
                public void onRefresh() {
                    // Runs the refresh listener in a later pass of the layout's message queue,
                    // after this pull callback has returned, instead of inside it.
                    mSwipeToLoadLayout.post(() -> {
                        mOnRefreshListener.onRefresh();
                    });

                }
            });
        }
    }


    private void setSwipeToLoadLayout() {
        // Replaces the layout's offset calculator with the center-gravity one, which places the
        // refresh indicator while it is pulled.
        mSwipeToLoadLayout.setRefreshOffsetCalculator(new QMUICenterGravityRefreshOffsetCalculator());
    }

    /**
     * Shows the error view as the adapter's empty view.
     */
    private void showEmpty(String emptyMessage, int resId) {
        // errorView is inflated in setComplete, so this needs that call first. An empty message
        // keeps the old text. resId 0 keeps the image as it was, -1 hides it, and any other value
        // is shown as a drawable.
        if (showEmptyView) {
            mCommonAdapter.setEmptyView(errorView);
            if (!StringUtils.isEmpty(emptyMessage)) {
                ((TextView) errorView.findViewById(R.id.tvErrorMsg)).setText(emptyMessage);
            }
            if (resId != 0) {
                ImageView ivError = errorView.findViewById(R.id.ivError);
                if (resId == -1) {
                    ivError.setVisibility(View.GONE);
                } else {
                    ivError.setVisibility(View.VISIBLE);
                    ivError.setImageResource(resId);
                }
            }
        }
    }


    /**
     * Auto Refresh
     */
    public void autoRefresh() {
        // mContext must be a BaseActivity, or the cast throws. The tip dialog is skipped while
        // that activity's own wait dialog is up. The refresh listener is called directly rather
        // than through the pull layout, so the pull spinner does not show, and a refresh listener
        // must have been set.
        if (!((BaseActivity) mContext).isShowingWaitDialog()) {
            if (tipDialog == null) {
                QMUITipDialog.Builder builder = new QMUITipDialog.Builder(mContext);
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
                builder.setTipWord("正在加载");
                tipDialog = builder.create();
            }
            tipDialog.show();
        }
        mOnRefreshListener.onRefresh();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isRefreshing() {
        // Returns false, instead of failing, when no pull layout was set.
        return mSwipeToLoadLayout != null && mSwipeToLoadLayout.isRefreshing();
    }

    /**
     * Call it after every request, successful or failed, to close the dialog, stop the pull
     * spinner and re-arm the load-more footer. It needs the pull layout set.
     */
    public void onLoadComplete() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        mSwipeToLoadLayout.finishRefresh();
        if (loadMoreEnable) {
            mCommonAdapter.setEnableLoadMore(true);
            mCommonAdapter.loadMoreComplete();
        }
    }

    /**
     * Pages 1 and below replace the list and later pages append to it. With pageSize 10: page 1
     * with 7 items replaces the list, and since 7 < 10 load-more ends. Page 3 with 10 items is
     * appended and load-more stays on. Page 2 with no items changes nothing and only ends
     * load-more.
     */
    public void onLoadData(String emptyMessage, int resId, int page, List datas) {
        if (page <= 1) {//第一页
            // An empty first page clears the old items and shows the error view as the empty
            // state.
            if (datas == null || datas.isEmpty()) {
                mCommonAdapter.getData().clear();
                mCommonAdapter.notifyDataSetChanged();
                showEmpty(emptyMessage, resId);
                return;
            }
            mCommonAdapter.setNewData(datas);
        } else {
            if (datas == null || datas.isEmpty()) {
                mCommonAdapter.loadMoreEnd();
                return;
            } else {
                mCommonAdapter.addData(datas);
            }
        }
        if (datas != null && datas.size() < pageSize) {
            mCommonAdapter.loadMoreEnd();
        }
    }

    public void onLoadData(int page, List datas) {
        // Uses a default message and resId 0, so the image on the error view is left unchanged.
        onLoadData("暂无数据", 0, page, datas);
    }

    /**
     * Keeps the image on the error view as it is by passing resId 0.
     */
    public void onLoadData(String emptyMessage, int page, List datas) {
        onLoadData(emptyMessage, 0, page, datas);
    }

    //#################前面的为公共调用的方法##############//
    //#################后面的为属性设置的方法##############//

    public RecyclerRefreshViewHelper setCommonAdapter(BaseQuickAdapter adapter) {
        this.mCommonAdapter = adapter;
        return this;
    }

    /**
     * {@link RecyclerRefreshViewHelper}最后一次调用
     */
    public RecyclerRefreshViewHelper setComplete() {
        // Any missing required piece fails fast here, before any partial setup. Listeners, divider
        // and page size are optional.
        if (mSwipeToLoadLayout == null || mRecyclerView == null || mCommonAdapter == null || mLayoutManager == null) {
            throw new NullPointerException("请先配置RecyclerViewHelper，最后调用setComplete方法");
        }

        // The adapter gets its listeners before setRecyclerView attaches it to the view.
        setSwipeToLoadLayout();
        setCommonAdapter();
        setRecyclerView();

        errorView = ViewUtils.inflateView(mContext, R.layout.swipe_to_load_layout_recycler_error_view);
        // Tapping the error view retries by calling the refresh listener, if one is set.
        errorView.setOnClickListener(v -> {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        });

        return this;
    }

    public RecyclerRefreshViewHelper setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
        return this;
    }

    public RecyclerRefreshViewHelper setHeaderView(View view) {
        // Applied to the adapter at once rather than in setComplete, so it throws if no adapter
        // was set yet.
        mCommonAdapter.setHeaderView(view);
        return this;
    }

    public RecyclerRefreshViewHelper setFooterView(View view) {
        mCommonAdapter.setFooterView(view);
        return this;
    }

    public RecyclerRefreshViewHelper setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        return this;
    }

    public RecyclerRefreshViewHelper setOnRefreshListener(OnRefreshListener onRefreshListener) {
        // A null listener turns pull-to-refresh handling off when setComplete runs.
        this.refreshEnabled = onRefreshListener != null;
        this.mOnRefreshListener = onRefreshListener;
        return this;
    }

    public RecyclerRefreshViewHelper setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // A null listener turns load-more off when setComplete runs.
        this.loadMoreEnable = onLoadMoreListener != null;
        this.mOnLoadMoreListener = onLoadMoreListener;
        return this;
    }

    public RecyclerRefreshViewHelper setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    public RecyclerRefreshViewHelper setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
        return this;
    }

    public RecyclerRefreshViewHelper setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
        return this;
    }

    public RecyclerRefreshViewHelper setOnItemChildLongClickListener(BaseQuickAdapter.OnItemChildLongClickListener onItemChildLongClickListener) {
        this.mOnItemChildLongClickListener = onItemChildLongClickListener;
        return this;
    }

    public RecyclerRefreshViewHelper setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
        return this;
    }

    public RecyclerRefreshViewHelper setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        return this;
    }

    public RecyclerRefreshViewHelper setSwipeToLoadLayout(
            QMUIPullRefreshLayout swipeToLoadLayout) {
        this.mSwipeToLoadLayout = swipeToLoadLayout;
        return this;
    }

    public RecyclerRefreshViewHelper setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
        return this;
    }

    public RecyclerRefreshViewHelper setPageSize(int nextPageSize) {
        // With 0 or less no page counts as short, so only an empty later page ends load-more.
        this.pageSize = nextPageSize;
        return this;
    }

    public void showError(String errorMsg) {
        // Because the list is cleared first, the overload below always finds it empty and shows
        // the error view with the image left as it was.
        clearData();
        showError(errorMsg, 0);
    }

    /**
     * If items are already shown they are kept and only the load-more footer is marked failed.
     * Otherwise the error view becomes the empty state.
     */
    public void showError(String errorMsg, int resId) {
        if (mCommonAdapter.getData() != null && mCommonAdapter.getData().size() > 0) {
            mCommonAdapter.loadMoreFail();
        } else {
            showEmpty(errorMsg, resId);
        }
    }


}
