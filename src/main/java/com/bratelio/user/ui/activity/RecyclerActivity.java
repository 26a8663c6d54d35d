/*
 * Lists the scenes in the user's recycle bin ten at a time, filtered by two spinners: the recycler
 * type and the home. recyclerId, homeId and pageIndex are shared state read by every load. A
 * spinner selection, a pull-to-refresh or a successful restore resets pageIndex to 1 and reloads
 * through getRecyclerSceneList, while load-more increments it. Restoring one scene and clearing
 * the whole bin both call the server and then update red-tip markers and calendar reminders, so
 * both are gated on calendar write permission. RedTipsRecycler decides which rows show a red tip,
 * and tapping a row removes its tip.
 */
package com.bratelio.user.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Recycler;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.logic.RedTipsRecycler;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneRemindHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.RecyclerHomeAdapter;
import com.bratelio.user.ui.adapter.RecyclerTypeAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecyclerActivity extends BaseActivity {

    @BindView(R.id.spRecyclerType)
    Spinner spRecyclerType;
    @BindView(R.id.spRecyclerHome)
    Spinner spRecyclerHome;

    /**
     * Created in initListHelper and handed to the refresh helper. It is also read directly for the
     * tapped row and for the empty check before clearing.
     */
    BaseQuickAdapter<Scene, BaseViewHolder> mCommonAdapter;
    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private RecyclerTypeAdapter adapterType;
    private RecyclerHomeAdapter adapterHome;
    /**
     * recyclerId and homeId hold empty strings for the all entries, and stay null until each
     * spinner reports its first selection.
     */
    private String recyclerId;
    private String homeId;
    /**
     * 1-based page number, shared by all loads and changed by refresh, load-more and a failed
     * load.
     */
    private int pageIndex = 1;

    @Override
    protected String getTitleName() {
        return "回收站";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getMenuText() {
        return "清空";
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        // Until calendar write access is granted, the clear menu only asks for it and does nothing
        // more. Request code 1 asks for calendar read and write together. Clearing and restoring
        // also update calendar reminders through SceneRemindHelper.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
            return view -> { };
        }
        return view -> DialogUtil.showDialog(RecyclerActivity.this, "是否清空回收站？", new OnDialogClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Only the rows currently shown are checked, so the check depends on the active
                // filters.
                if (mCommonAdapter == null || mCommonAdapter.getData() == null || mCommonAdapter.getData().isEmpty()){
                    ToastUtils.show("回收站暂无内容");
                    return;
                }
                clearRecycler();
            }
        });
    }

    @Override
    protected void initViewsAndEvents() {
        setRecyclerTypeList();
        setRecyclerHomeList();
        initListHelper(RecyclerActivity.this);
    }

    private void setRecyclerTypeList() {
        // The two fixed entries occupy positions 0 and 1. Recyclers fetched from the server are
        // appended after them, so position 2 onward maps to a server recycler.
        List<Recycler> types = new ArrayList<>();
        Recycler recycler = new Recycler();
        recycler.setName("全部内容");
        types.add(recycler);
        Recycler recycler1 = new Recycler();
        recycler1.setName("标准回收");
        types.add(recycler1);
        adapterType = new RecyclerTypeAdapter(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, types);
        spRecyclerType.setAdapter(adapterType);
        spRecyclerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends an empty recyclerId, position 1 the fixed value "1024", and
                // later positions the id of the fetched recycler at that position.
                if (position == 0) {
                    recyclerId = "";
                } else if (position == 1){
                    recyclerId = "1024";
                } else {
                    recyclerId = "" + adapterType.getRecycler(position).getId();
                }
                pageIndex = 1;
                getRecyclerSceneList(recyclerId, homeId);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads asynchronously; until it returns, the spinner offers only the two fixed entries.
        OkHttp.getInstance().get("http://app.example/api/v1/recycler/list", null, new ResultCallback<List<Recycler>>() {
            @Override
            public void onFailure(String errorMsg) {
                dismissWaitDialog();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(List<Recycler> recyclerList) {
                if (recyclerList != null && types.size() > 0) {
                    types.addAll(recyclerList);
                    adapterType.notifyDataSetChanged();
                }
            }
        });
    }

    private void setRecyclerHomeList() {
        List<Scene> homeList = SceneTreeHelper.getInstance().getHomeList();
        if (homeList == null) {
            homeList = new ArrayList<>();
        }
        // An entry with no home id is inserted at index 0 to stand for all homes.
        Scene scene = new Scene();
        scene.setName("全部家");
        homeList.add(0, scene);
        adapterHome = new RecyclerHomeAdapter(RecyclerActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, homeList);
        spRecyclerHome.setAdapter(adapterHome);
        spRecyclerHome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends an empty homeId; other positions send the home id of the scene
                // at that position.
                homeId = position == 0 ? "" : adapterHome.getScene(position).getHomeId();
                pageIndex = 1;
                getRecyclerSceneList(recyclerId, homeId);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initListHelper(Context context) {
        mCommonAdapter = getCommonAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerRefreshViewHelper
                .init(context)
                .setSwipeToLoadLayout((QMUIPullRefreshLayout) findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnRefreshListener(() -> {
                    pageIndex = 1;
                    getRecyclerSceneList(recyclerId, homeId);
                })
                .setOnItemChildClickListener((adapter, view, position) -> {
                    // btRevert is the only child view registered in convert, and restoring
                    // refreshes calendar events. Without calendar write permission the tap only
                    // asks for it, and the user must tap again after granting.
                    if (ContextCompat.checkSelfPermission(RecyclerActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RecyclerActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
                        return;
                    }
                    showRevertDialog(mCommonAdapter.getItem(position));
                    // A restore tap also drops the row's red tip, as a plain row tap does.
                    onItemClick(position);
                })
                .setOnLoadMoreListener(() -> {
                    // From a fresh page 1, two load-mores request pages 2 and 3.
                    pageIndex++;
                    getRecyclerSceneList(recyclerId, homeId);
                })
                .setOnItemClickListener((adapter, view, position) -> onItemClick(position))
                .setComplete();
        mRecyclerViewHelper.autoRefresh();
    }

    /**
     * Removes the tapped scene's red tip if it has one, then redraws all rows so convert hides the
     * tip.
     */
    private void onItemClick(int position) {
        Scene scene = mCommonAdapter.getItem(position);
        if (RedTipsRecycler.getInstance().isContainsKey(scene.getSceneId())) {
            RedTipsRecycler.getInstance().removeKey(scene.getSceneId());
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Content的Adapter
     */
    private BaseQuickAdapter<Scene, BaseViewHolder> getCommonAdapter(List<Scene> mDataList) {
        return new BaseQuickAdapter<Scene, BaseViewHolder>(R.layout.activity_recycler_list_item, mDataList) {

            // Scenes with goods get a tinted card background, and missing name or path text falls
            // back through StringUtils.noNull.
            @Override
            protected void convert(BaseViewHolder helper, Scene scene) {
                ((CardView) helper.getView(R.id.cardView)).setCardBackgroundColor(ContextCompat.getColor(mContext, scene.isHasGoods()?R.color.color_FAF6E9:R.color.white));
                helper.setText(R.id.tvName, StringUtils.noNull(scene.getName()));
                helper.setText(R.id.tvDesc, StringUtils.noNull(ScenePathHelper.getInstance().getPathName(scene.getPath())));
                // Taps on btRevert reach the item-child click listener set in initListHelper.
                helper.addOnClickListener(R.id.btRevert);
                TextView tvRedTip = helper.getView(R.id.redTips);
                tvRedTip.setVisibility(RedTipsRecycler.getInstance().isContainsKey(scene.getSceneId()) ? View.VISIBLE : View.GONE);
            }
        };
    }

    private void getRecyclerSceneList(String recyclerId, String homeId) {
        // Both filters and the page number are sent as parameters, with a fixed page size of 10.
        Map<String, String> params = new HashMap<>();
        params.put("recyclerId", recyclerId);
        params.put("homeId", homeId);
        params.put("index", "" + pageIndex);
        params.put("limit", "10");
        // the page this reply answers: a later reply to an earlier page 1 (both spinners load it
        // when the screen opens) replaces the list instead of being added after it
        final int index = pageIndex;
        OkHttp.getInstance().get("http://app.example/api/v1/user/scene/recycler/list", params, new ResultCallback<List<Scene>>() {
            @Override
            public void onFailure(String errorMsg) {
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    // For example, a load-more that raises pageIndex from 2 to 3 and then fails
                    // sets it back to 2.
                    pageIndex--;
                }
                dismissWaitDialog();
                // Ends the refresh or load-more indicator on failure too, so it does not keep
                // spinning.
                mRecyclerViewHelper.onLoadComplete();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(List<Scene> sceneList) {
                // An empty first page with both filters unset means the bin is empty, so all
                // recycler red tips are dropped. An empty result under a filter, or an empty later
                // page, says nothing about other items, so tips are kept.
                if (index == 1 && (sceneList == null || sceneList.isEmpty()) && "".equals(recyclerId) && "".equals(homeId)) {
                    RedTipsRecycler.getInstance().clearRecycler();
                }
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                // removeChildKey is applied to the first page before it is shown and receives
                // sceneList as returned, possibly null. A later page would drop the tips of the
                // pages before it.
                mRecyclerViewHelper.onLoadData("暂无内容", index, index == 1 ? RedTipsRecycler.getInstance().removeChildKey(sceneList) : sceneList);
            }
        });
    }

    private void showRevertDialog(Scene scene) {
        DialogUtil.showDialog(mContext, "是否还原该场景？", new OnDialogClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                showWaitDialog("还原中...");
                // The path sent is the scene's path extended by its own id; a scene with path p
                // and id s sends p/s.
                revertSceneToHome(scene.getSceneId(), scene.getHomeId(), scene.getCopy(), scene.isHasGoods(), scene.getPath() + "/" + scene.getSceneId());
            }
        });
    }

    private void revertSceneToHome(String sceneId, String targetHomeId, boolean isMore, boolean hasGoods, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("homeId", targetHomeId);
        // isMore comes from scene.getCopy(), and both booleans are sent as the strings true or
        // false.
        params.put("isMore", isMore + "");
        params.put("hasGoods", hasGoods + "");
        params.put("recyclerId", "0");
        params.put("path", path);
        OkHttp.getInstance().put("http://app.example/api/v1/user/scene/remove", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String errorMsg) {
                dismissWaitDialog();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(Model model) {
                dismissWaitDialog();
                // After a restore, paging restarts and the list reloads page 1 under the current
                // filters.
                pageIndex = 1;
                getRecyclerSceneList(recyclerId, homeId);
                String tempStation = (String) TasksUtils.getDataFromSp("TempStation");
                // If the restored path contains the stored TempStation value, the scene gets a
                // temp-station red tip. The classify tip and a scene-tree refresh event are then
                // set for other screens.
                if (!StringUtils.isEmpty(path) && path.contains(tempStation)) {
                    RedTipsTempStation.getInstance().putData(sceneId, path);
                }
                RedTipsClassify.getInstance().setIncludeSceneId(sceneId);
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                // Calendar events are refreshed only when the success tip dialog is dismissed.
                Utils.showTipDialog(mContext, "已还原", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, dialogInterface -> SceneRemindHelper.getInstance().recoveryRefreshCalendarEvent(mContext));
            }
        });
    }

    /**
     * Sends no filter parameters, so the request does not use the current spinner selections.
     */
    final void clearRecycler() {
        showWaitDialog();
        OkHttp.getInstance().post("http://app.example/api/v1/user/scene/recycler/clear", null, new ResultCallback<Model>() {
            @Override
            public void onFailure(String errorMsg) {
                dismissWaitDialog();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(Model model) {
                dismissWaitDialog();
                ToastUtils.show("已清空回收站");
                // The list is emptied by loading a null first page. Recycler red tips and reminders
                // tied to binned scenes are then cleared too.
                pageIndex = 1;
                mRecyclerViewHelper.onLoadData("暂无内容", pageIndex, null);
                // Only after the server confirms the clear are local tips and reminders dropped; a
                // failure leaves them and the list as they were.
                RedTipsRecycler.getInstance().clearRecycler();
                SceneRemindHelper.getInstance().clearRecyclerRefreshReminds(mContext);
            }
        });
    }

}
