// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// which no registry here serves: a RecyclerView adapter over a list with one row layout, a header,
// a footer, an empty view, load-more (loading / failed, tap to retry / no more) and item, long and
// child clicks. Listener positions are positions in the data list.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int HEADER_VIEW = 0x111;
    private static final int LOADING_VIEW = 0x222;
    private static final int FOOTER_VIEW = 0x333;
    private static final int EMPTY_VIEW = 0x555;

    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private int mLoadStatus = LOAD_IDLE;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        // Redraws every row with notifyDataSetChanged. The library's addData notifies only the
        // inserted range (notifyItemRangeInserted), so here the added rows are not animated in.
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    // ---- header, footer, empty view

    public int getHeaderLayoutCount() {
        // Gives 0 while the empty view is shown, even when a header is set. The library's
        // getHeaderLayoutCount counts the header layout whenever it has a child, and only its
        // getItemCount hides the header behind the empty view.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 || isEmptyShown() ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 || isEmptyShown() ? 0 : 1;
    }

    private boolean isEmptyShown() {
        return mData.isEmpty() && mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
    }

    public void setHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = newContainer(header.getContext());
        setOnly(mHeaderLayout, header);
    }

    public void setFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = newContainer(footer.getContext());
        setOnly(mFooterLayout, footer);
    }

    /** Shown instead of the whole list while the data list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setOnly(mEmptyLayout, emptyView);
    }

    private LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void setOnly(ViewGroup container, View view) {
        if (view.getParent() instanceof ViewGroup && view.getParent() != container) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (container.getChildCount() != 1 || container.getChildAt(0) != view) {
            container.removeAllViews();
            container.addView(view);
        }
        notifyDataSetChanged();
    }

    // ---- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnable == enable) return;
        mLoadMoreEnable = enable;
        if (enable) mLoadStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** The page asked for has arrived: the next bind of the load-more row asks for one more. */
    public void loadMoreComplete() {
        setLoadStatus(LOAD_IDLE);
    }

    /** No more pages: the load-more row says so and asks no more. */
    public void loadMoreEnd() {
        setLoadStatus(LOAD_END);
    }

    /** The page failed: the load-more row offers a retry on tap. */
    public void loadMoreFail() {
        setLoadStatus(LOAD_FAIL);
    }

    private void setLoadStatus(int status) {
        mLoadStatus = status;
        if (getLoadMoreViewCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    private int getLoadMoreViewCount() {
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private void requestLoadMore() {
        mLoadStatus = LOAD_LOADING;
        Runnable request = () -> {
            if (mRequestLoadMoreListener != null) mRequestLoadMoreListener.onLoadMoreRequested();
        };
        if (mRecyclerView != null) mRecyclerView.post(request);
        else request.run();
    }

    /**
     * The load-more row here is a plain TextView whose fixed text shows the state. The library
     * instead binds a LoadMoreView with its own layout and a progress indicator.
     */
    private void bindLoadMoreView(TextView view) {
        if (mLoadStatus == LOAD_IDLE) requestLoadMore();
        switch (mLoadStatus) {
            case LOAD_FAIL:
                view.setText("加载失败，请点我重试");
                break;
            case LOAD_END:
                view.setText("没有更多数据");
                break;
            default:
                view.setText("正在加载...");
        }
    }

    // ---- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (isEmptyShown()) return 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return EMPTY_VIEW;
        int header = getHeaderLayoutCount();
        if (position < header) return HEADER_VIEW;
        int p = position - header;
        if (p < mData.size()) return 0;
        return p - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** True for holders of data rows (not header, footer, empty or load-more rows). */
    public boolean isDataItem(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType() == 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detach(mHeaderLayout);
                break;
            case FOOTER_VIEW:
                view = detach(mFooterLayout);
                break;
            case EMPTY_VIEW:
                view = detach(mEmptyLayout);
                break;
            case LOADING_VIEW:
                TextView loading = new TextView(mContext);
                loading.setGravity(Gravity.CENTER);
                int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                loading.setPadding(pad, pad, pad, pad);
                loading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                loading.setOnClickListener(v -> {
                    if (mLoadStatus == LOAD_FAIL) {
                        requestLoadMore();
                        bindLoadMoreView(loading);
                    }
                });
                view = loading;
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
            view.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(this, v, position - getHeaderLayoutCount());
            });
        }
        // The holder is always a plain BaseViewHolder cast to K. The library instead creates an
        // instance of the adapter's K class, so a BaseViewHolder subclass given as K is not what
        // this stub builds.
        return (K) holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
            case LOADING_VIEW:
                bindLoadMoreView((TextView) holder.itemView);
                break;
            default:
        }
    }

    /** Header, footer, empty and load-more rows take a whole row of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Data rows keep the span the layout manager's previous lookup gave. The
                    // library gives them 1 span, or asks the lookup set through its own
                    // setSpanSizeLookup.
                    return getItemViewType(position) == 0 ? old.getSpanSize(position) : grid.getSpanCount();
                }
            });
        }
    }
}
