/*
 * Lets the user reorder the child scenes of one scene by dragging rows, then sends the new order
 * to the server. initViewsAndEvents reads the scene passed through start and reloads it from
 * SceneTreeHelper. Only after both lookups return a scene does initListHelper build the draggable
 * list, so a failed lookup leaves mSortAdapter null. The Save menu asks for confirmation, then
 * getSortIds joins the adapter's current order and sortClassify sends it. On success sortClassify
 * sets the custom-sort refresh flag on TransferRefresh and closes the screen.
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
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.TransferRefresh;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.SceneSortAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.log.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SceneSortActivity extends BaseActivity {

    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    /**
     * Stays null when initViewsAndEvents returns early, which is why the confirm handler checks it
     * before saving.
     */
    SceneSortAdapter mSortAdapter;
    int movPosition;
    private Scene sceneDetail;

    // Comma-separated scene ids in the current list order
    final String getSortIds() {
        // Builds the list by appending each id and a comma. For ids 4, 9 and 2 this gives "4,9,2,"
        // before trimming, and "4,9,2" after.
        String sceneIds = "";
        for (Scene sceneDetail : mSortAdapter.getData()) {
            sceneIds += sceneDetail.getSceneId() + ",";
        }
        // Strips the trailing comma; with no children the string stays "" and is sent as is.
        if (sceneIds.length() > 1) {
            sceneIds = sceneIds.substring(0, sceneIds.length() - 1);
        }
        return sceneIds;
    }

    private void initListHelper(Context context) {

        // The adapter starts empty and gets its data only at the end of this method, after drag
        // support is wired.
        mSortAdapter = new SceneSortAdapter(R.layout.activity_scene_sort_list_item, new ArrayList<>());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mSortAdapter);

        // The drag callback works on the adapter, so a drop reorders the adapter's own data list,
        // the same list that getSortIds reads.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mSortAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Only the rlSort view in each row starts a drag, and false means no long press is needed
        // to begin.
        mSortAdapter.enableDragItem(itemTouchHelper, R.id.rlSort, false);

        mSortAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                KLog.i("startPos = " + pos);
                movPosition = pos;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                KLog.i("endPos = " + pos);
            }
        });

        // The children list goes straight into the adapter, so dragging reorders that list in
        // place.
        mSortAdapter.setNewData(sceneDetail.getChildren());
    }

    /**
     * Sends the parent scene id and the comma-joined child order as a PUT. Both callbacks dismiss
     * the wait dialog; a failure keeps the screen open and shows the server message.
     */
    final void sortClassify(String sceneIds) {
        showWaitDialog();
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("sceneId", sceneDetail.getSceneId());
        reqParams.put("sceneIds", sceneIds);
        OkHttp.getInstance().
                put("https://app.storage-host.example/api/v1/user/scene/sort/custom", reqParams, new ResultCallback<Model>() {
                    @Override
                    public void onFailure(String message) {
                        dismissWaitDialog();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSuccess(Model result) {
                        dismissWaitDialog();
                        ToastUtils.show("排序成功");
                        // The flag is set in the shared singleton before finish, so it is already
                        // set by the time this screen closes.
                        TransferRefresh.getInstance().setRefreshCustomSort(true);
                        finish();
                    }
                });
    }

    /**
     * The scene travels as a serializable extra under "ParentScene"; initViewsAndEvents reads it
     * back by the same key.
     */
    public static void start(Activity activity, Scene parentScene) {
        Intent intent = new Intent(activity, SceneSortActivity.class);
        intent.putExtra("ParentScene", parentScene);
        activity.startActivity(intent);
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_sort;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        // Saving goes through a confirmation dialog; cancel does nothing and the list keeps its
        // order on screen.
        return view -> {
            DialogUtil.showDialog(mContext, "是否排序完成？", new OnDialogClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Without a scene (setup returned early) there is no list to save.
                    if (mSortAdapter == null) {
                        return;
                    }
                    sortClassify(getSortIds());
                }
            });
        };
    }

    @Override
    protected String getMenuText() {
        return "保存";
    }

    @Override
    protected String getTitleName() {
        return "自定义排序";
    }

    @Override
    protected void initViewsAndEvents() {

        sceneDetail = (Scene) getIntent().getSerializableExtra("ParentScene");
        if (sceneDetail == null) {
            return;
        }

        // Reload the full scene (with children) from the local tree
        sceneDetail = SceneTreeHelper.getInstance().getSceneDetails(sceneDetail.getSceneId());
        // The helper may not hold this id, in which case the list is never built.
        if (sceneDetail == null) {
            return;
        }
        initListHelper(mContext);
    }

}
