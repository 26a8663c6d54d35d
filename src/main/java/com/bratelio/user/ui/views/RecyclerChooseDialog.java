/*
 * Lets the user pick a recycle bin from a list and move a scene into it with a PUT request, then
 * updates local state and closes screens. onCreate inflates the layout and shows the "move more"
 * checkbox row only when the scene is not the current home. It then builds the list, which fetches
 * the bins at once and again on a refresh tap. Tapping a bin dismisses the dialog and sends the
 * remove request. On success the home scene is reassigned if needed, red-tip caches and the
 * temporary station are updated, refresh events are posted on EventBus, and a success tip closes
 * one or two activities.
 */
package com.bratelio.user.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventClassify;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Recycler;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerViewHelper;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.logic.RedTipsRecycler;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.SceneRemindHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.ScreenUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 移入回收站删除场景Dialog
 */
public class RecyclerChooseDialog extends Dialog {

    private Activity mContext;
    //场景id
    private String sceneId;
    //场景节点路径
    private String path;
    //场景名称
    private String sceneName;
    //用户设定的首页id
    private String homeId;
    //当前场景是否为首页
    private boolean isHome;
    private BaseQuickAdapter<Recycler, BaseViewHolder> mCommonAdapter;
    private RecyclerViewHelper mRecyclerViewHelper;
    private CheckBox cbProtocal;
    private TextView tvProtocal;
    private RelativeLayout rlProtocal;

    public RecyclerChooseDialog(@NonNull Activity context, Scene scene) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        // With a null scene, every scene field stays null and isHome stays false.
        if (scene != null) {
            sceneId = scene.getSceneId();
            path = scene.getPath();
            sceneName = scene.getName();
            Scene home = Account.getInstance().getHome();
            homeId = home == null ? null : home.getSceneId();
            // homeId may be null (no home stored yet), and equals then gives false.
            isHome = sceneId.equals(homeId);
        }

        Window window = this.getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height equals the screen width in pixels, so the bottom sheet is roughly square on a
        // portrait screen.
        layoutParams.height = ScreenUtils.getScreenWidth(mContext);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    /**
     * Each row shows the name and description, with nulls passed through StringUtils.noNull, and
     * loads the bin image through ImageProxy.
     */
    private BaseQuickAdapter<Recycler, BaseViewHolder> getCommonAdapter(List<Recycler> dataList) {
        return new BaseQuickAdapter<Recycler, BaseViewHolder>(R.layout.recycler_list_item, dataList) {
            @Override
            public void convert(BaseViewHolder helper, Recycler item) {
                helper.setText(R.id.tvName, StringUtils.noNull(item.getName()));
                helper.setText(R.id.tvDesc, StringUtils.noNull(item.getDescription()));
                ImageView ivImage = helper.getView(R.id.ivImage);
                ImageProxy.getInstance().loadListOriginal(mContext, ivImage, item.getImage(),0);
            }
        };
    }

    /**
     * 获取回收站列表
     */
    private void getRecyclerList() {
        // Both outcomes call onLoadComplete first, so the list helper leaves its loading state
        // whether or not data arrived. On success the returned list goes to the helper along with
        // the empty-state text.
        OkHttp.getInstance().get("http://app.appvendor.example/api/v1/recycler/list", null, new ResultCallback<List<Recycler>>() {
            @Override
            public void onFailure(String message) {
                mRecyclerViewHelper.onLoadComplete();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(List<Recycler> result) {
                mRecyclerViewHelper.onLoadComplete();
                mRecyclerViewHelper.onLoadData("暂无回收站", -1, 1, result);
            }
        });
    }

    /**
     * Must run after setContentView, since it looks up swipe_target in the inflated layout. The
     * adapter starts on an empty list, which the first getRecyclerList call fills.
     */
    private void initListHelper(Context context) {
        List<Recycler> dataList = new ArrayList<>();
        mCommonAdapter = getCommonAdapter(dataList);
        mRecyclerViewHelper = RecyclerViewHelper.init(context)
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter).setEnableDivider(true)
                .setOnItemClickListener((adapter, view, position) -> {
                    // The chooser closes before the request starts; progress shows in the
                    // activity's wait dialog instead.
                    dismiss();
                    // A home scene ignores the checkbox and always sends false, matching its
                    // hidden checkbox row.
                    boolean isMore = isHome ? false : cbProtocal.isChecked();
                    removeSceneToRecycler(sceneId, homeId, isMore, mCommonAdapter.getItem(position).getId(), path);
                })
                .setOnClickRefreshListener(() -> {
                    getRecyclerList();
                })
                .setComplete();
        getRecyclerList();
    }

    /**
     * 移入回收站
     *
     * @param sceneId    当前场景id
     * @param isMore     是否同步移到回收站
     * @param recyclerId 回收站id
     */
    private void removeSceneToRecycler(String sceneId, String homeId, boolean isMore, int recyclerId, String path) {
        // Every value is sent as a string: isMore becomes "true" or "false", and path gets the
        // scene id appended, so path "12/34" with scene "56" sends "12/34/56".
        Map<String, String> map = new HashMap<>();
        map.put("sceneId", sceneId);
        map.put("homeId", homeId);
        map.put("isMore", isMore + "");
        map.put("recyclerId", recyclerId + "");
        map.put("path", path + "/" + sceneId);
        ((BaseActivity) mContext).showWaitDialog("删除中...");
        OkHttp.getInstance().put("http://app.appvendor.example/api/v1/user/scene/remove", map, new ResultCallback<Model>() {
            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
                ((BaseActivity) mContext).dismissWaitDialog();
            }

            @Override
            public void onSuccess(Model result) {
                ((BaseActivity) mContext).dismissWaitDialog();
                // After removing the home scene, the first other entry of the home list becomes
                // home, or none if there is no other. The tree is not refreshed yet, so it still
                // holds the removed home.
                if (isHome) {
                    List<Scene> homeList = SceneTreeHelper.getInstance().getHomeList();
                    // Example: the list [removed, A, B] makes A the home, and the list [removed]
                    // leaves no home.
                    if (homeList != null && homeList.get(0).getSceneId().equals(sceneId)) homeList.remove(0);
                    if (homeList != null && homeList.size() > 0) {
                        Account.getInstance().setHome(homeList.get(0));
                    } else {
                        Account.getInstance().setHome(null);
                    }
                }
                //移入回收站成功跟新数据
                RedTipsClassify.getInstance().removeSceneData(sceneId);
                RedTipsRecycler.getInstance().putData(sceneId, sceneId);
                // The temporary-station entry is found by a key whose path contains the scene id.
                // Only when such a key exists is it removed and a scene-details refresh posted.
                if (SceneTreeHelper.getInstance().isOpenTempStation()) {
                    String pathContainsIdKey = RedTipsTempStation.getInstance().getPathContainsIdKey
                            (sceneId);
                    KLog.d("Move sceneId=" + sceneId + "，RedTipsTempStation.getPathContainsIdKey()=" +
                            pathContainsIdKey);
                    if (!StringUtils.isEmpty(pathContainsIdKey)) {
                        RedTipsTempStation.getInstance().removeKey(pathContainsIdKey);
                        //刷新场景详情
                        EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
                    }
                }
                // Both refresh events are posted on every success, whether or not the temporary
                // station was touched.
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                EventBus.getDefault().post(new EventClassify().setRefreshClassify(true));
                // Dismissing again does nothing harmful when the item click has already dismissed
                // the dialog.
                RecyclerChooseDialog.this.dismiss();
                // The callback runs when the tip closes. It calls removeRefreshCalendarEvent, then
                // calls finishActivity twice for a scene that is not home and once for the home
                // scene.
                Utils.showTipDialog(mContext, "已成功移到回收站", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, dialognew -> {
                            SceneRemindHelper.getInstance().removeRefreshCalendarEvent(mContext);
                            if (!isHome) {
                                ActivityManager.getAppManager().finishActivity();
                            }
                            ActivityManager.getAppManager().finishActivity();
                        }
                );
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_dialog_layout);
        cbProtocal = findViewById(R.id.cbProtocal);
        tvProtocal = findViewById(R.id.tvProtocal);
        rlProtocal = findViewById(R.id.rlProtocal);
        // Tapping the label toggles the checkbox, so the text works as part of the control.
        tvProtocal.setOnClickListener(v -> {
            cbProtocal.setChecked(!cbProtocal.isChecked());
        });
        // Relies on isHome from the constructor; a home scene hides the row because its removal
        // always sends isMore as false.
        rlProtocal.setVisibility(isHome ? View.GONE : View.VISIBLE);
        initListHelper(mContext);
    }
}
