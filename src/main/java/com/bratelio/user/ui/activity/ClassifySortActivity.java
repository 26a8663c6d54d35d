/*
 * Shows the child categories of one parent, whose id comes from the intent, in a list the user
 * reorders by dragging a handle. When a drag ends at a different position, the full new order is
 * sent to the server as comma-separated ids. Success and failure both reload the list from the
 * server, so the screen always ends up in the server's order. On success TransferRefresh's
 * category flag is set, so ClassifyChooseActivity reloads on resume. movPosition carries the drag
 * start position to the drag-end callback.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.logic.TransferRefresh;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.ClassifySortAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.log.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类排序
 */
public class ClassifySortActivity extends BaseActivity {
    // recyclerView
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    // 适配器
    ClassifySortAdapter mClassifyAdapter;
    // 移动位置
    int movPosition;
    // 父节点id
    String parentId;

    /**
     * 跳转到分类排序
     */
    public static void start(Activity activity, String parentId) {
        Intent intent = new Intent(activity, ClassifySortActivity.class);
        // ClassifyChooseActivity calls this only with a non-empty parent id.
        intent.putExtra("ParentId", parentId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_sort;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return "分类排序";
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
        parentId = getIntent().getStringExtra("ParentId");
        // 初始化recyclerview
        initListHelper(this);
    }

    /**
     * 初始化recyclerview
     */
    private void initListHelper(Context context) {
        // The adapter starts empty, and getClassifyList fills it through setNewData.
        mClassifyAdapter = new ClassifySortAdapter(R.layout.activity_classify_sort_item, new ArrayList<>());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mClassifyAdapter);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mClassifyAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // The touch helper is built on the adapter's drag callback and must be attached before
        // enableDragItem receives it.
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // 通过ivSort拖拽排序，不支持长按拖拽
        mClassifyAdapter.enableDragItem(itemTouchHelper, R.id.ivSort, false);
        mClassifyAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                KLog.i("startPos = " + pos);
                // The start position is stored so onItemDragEnd can tell whether the item actually
                // moved.
                movPosition = pos;
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                KLog.i("endPos = " + pos);
                String classifyIds = getSortIds();
                // Dropping an item where it started sends nothing. Moving one from 0 to 2 sends
                // every id in the new adapter order, not only the moved one.
                if (movPosition != pos && !StringUtils.isEmpty(classifyIds)) {
                    showWaitDialog("排序中...");
                    sortClassify(parentId, classifyIds);
                }
            }
        });

        showWaitDialog();
        getClassifyList(parentId);
    }

    /**
     * 获取排序id
     */
    private String getSortIds() {
        // Joins the ids in adapter order with commas and no trailing separator; ids a, b, c give
        // "a,b,c", and an empty list gives "", which the caller treats as nothing to send.
        StringBuffer buffer = new StringBuffer();
        int size = mClassifyAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            buffer.append(mClassifyAdapter.getData().get(i).getClassifyId());
            if (i < size - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * 分类排序
     */
    private void sortClassify(String parentId, String classifyIds) {
        Map<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        params.put("classifyIds", classifyIds);
        OkHttp.getInstance().put("http://api.example/api/v1/classify/sort", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String errMessage) {
                dismissWaitDialog();
                ToastUtils.show(errMessage);
                // 排序未保存，重新获取服务器上的顺序
                showWaitDialog();
                // The local order is now ahead of the server, so reloading restores the saved
                // order.
                getClassifyList(parentId);
            }

            @Override
            public void onSuccess(Model model) {
                dismissWaitDialog();
                // The dialog is shown again right away, so it stays up while the list reloads.
                showWaitDialog();
                getClassifyList(parentId);

                // The flag is read and cleared in ClassifyChooseActivity.onResume.
                TransferRefresh.getInstance().setRefreshClassify(true);
            }
        });
    }

    /**
     * 获取分类列表
     */
    private void getClassifyList(String parentId) {
        Map<String, String> params = new HashMap<>();
        params.put("classifyType", "3");
        params.put("parentId", parentId);
        OkHttp.getInstance().get("http://api.example/api/v1/classify/list", params, new ResultCallback<List<Classify>>() {
            @Override
            public void onFailure(String errMessage) {
                dismissWaitDialog();
                ToastUtils.show(errMessage);
            }

            @Override
            public void onSuccess(List<Classify> classifyBasicModels) {
                dismissWaitDialog();
                // This replaces the adapter's data, so the next getSortIds reflects the server's
                // order.
                mClassifyAdapter.setNewData(classifyBasicModels);
            }
        });
    }


}
