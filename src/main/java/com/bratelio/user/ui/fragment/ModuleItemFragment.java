/*
 * Lists the published module scenes of one classify, fetched from the server on refresh, and lets
 * the user include one into their own scenes. Each row shows name, description, classify icons
 * parsed from the scene's JSON classify string, and publish state. The row's include button opens
 * a confirmation dialog, and confirming posts the include request using the SceneId, Path and
 * ClassifyId read from the arguments. On success the included scene ID is stored in
 * RedTipsClassify and a scene-tree refresh event is posted. After a 1.5-second delay it closes
 * activities, including SceneAddActivity.
 */
package com.bratelio.user.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.ClassifyList;
import com.bratelio.user.entity.model.IncludeScene;
import com.bratelio.user.entity.model.ModuleScene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.base.BaseFragment;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModuleItemFragment extends BaseFragment {

    private String classifyId, sceneId, path;
    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<ModuleScene, BaseViewHolder> mCommonAdapter;

    /**
     * Clears the container first because row views are reused; a null or empty list then leaves it
     * empty, and null entries are skipped.
     */
    private void addItemClassifyListLayout(LinearLayout llClassifyList, List<Classify> classifyList) {
        llClassifyList.removeAllViews();// 先清除所有视图
        if (classifyList == null || classifyList.isEmpty()) {
            return;
        }

        for (Classify classify : classifyList) {
            if (classify == null) continue;
            View itemView = createItemClassifyView(classify);
            llClassifyList.addView(itemView);
        }
    }

    /**
     * Inflates one icon view and loads the classify's icon from a fixed resource host prefix
     * joined with the icon name, with a loading placeholder.
     */
    private View createItemClassifyView(Classify classify) {
        View rootView = ViewUtils.inflateView(mContext, R.layout.activity_module_scene_list_item_icon);
        ImageView ivChildIcon = rootView.findViewById(R.id.ivChildIcon);
        ImageProxy.getInstance().loadListOriginal(mContext, ivChildIcon, "http://res.service.example/" + classify.getIcon(), R.mipmap.icon_img_load);
        return rootView;
    }

    private BaseQuickAdapter<ModuleScene, BaseViewHolder> getCommonAdapter(List<ModuleScene> dataList) {
        return new BaseQuickAdapter<ModuleScene, BaseViewHolder>(R.layout.fragment_module_item_list, dataList) {
            @Override
            public void convert(BaseViewHolder helper, ModuleScene item) {
                helper.setText(R.id.tvName, StringUtils.noNull(item.getName()));
                helper.setText(R.id.tvDesc, StringUtils.noNull(item.getDescription()));

                LinearLayout llClassifyList = helper.getView(R.id.llClassifyList);
                // The classify JSON is parsed again on every bind of the row.
                List<Classify> classifyList = setSelectedClassifies(item);
                addItemClassifyListLayout(llClassifyList, classifyList);

                // Text colour is set in both branches so a reused row never keeps the other
                // state's colour.
                if(item.isPublish()){
                    helper.setTextColor(R.id.tvIncludeCount, Utils.getColor(R.color.yellow_press));
                    helper.setText(R.id.tvIncludeCount, StringUtils.noNull(item.getIncludeCount()) + "人引用");
                }else {
                    helper.setText(R.id.tvIncludeCount, "暂未发布");
                    helper.setTextColor(R.id.tvIncludeCount, Utils.getColor(R.color.red));
                }

                // Registers btInclude for child clicks, which initListHelper's item-child listener
                // turns into the include dialog.
                helper.addOnClickListener(R.id.btInclude);
            }
        };
    }

    /**
     * Asks only for published scenes. Both callbacks dismiss the dialog and end the refresh
     * animation. Success always reports page 1 and no load-more listener is registered, so this
     * one request supplies the whole list.
     */
    private void getModuleList(String classifyId) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("classifyId", classifyId);
        parameter.put("publish", "true");
        OkHttp.getInstance().get("http://app.service.example/api/v1/module/scene/list", parameter, new ResultCallback<List<ModuleScene>>() {
            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(List<ModuleScene> moduleScenes) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                mRecyclerViewHelper.onLoadData("暂无官方模版", 1, moduleScenes);
            }
        });
    }

    /**
     * Sends the condition scene, path and classify from the arguments, the tapped module scene's
     * ID and the home ID from Account.
     */
    private void includeModuleScene(String condSceneId, String condPath, String classifyId, String moduleSceneId) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("condSceneId", condSceneId);
        parameter.put("condPath", condPath);
        parameter.put("classifyId", classifyId);
        parameter.put("homeId", Account.getInstance().getHome().getSceneId());
        parameter.put("moduleSceneId", moduleSceneId);
        showWaitDialog();
        OkHttp.getInstance().post("http://app.service.example/api/v1/user/scene/include", parameter, new ResultCallback<IncludeScene>() {
            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(final IncludeScene includeScene) {
                // The stored scene ID and the posted event both happen before the delay, so
                // listeners can refresh while the wait dialog is still shown.
                RedTipsClassify.getInstance().setIncludeSceneId(includeScene.getSceneId());
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                // After 1500 ms it closes the dialog, shows the success toast, calls
                // finishActivity() without arguments and then finishes SceneAddActivity.
                Tasks.postDelayed(() -> {
                    dismissWaitDialog();
                    ToastUtils.show("引入成功");
                    ActivityManager.getAppManager().finishActivity();
                    ActivityManager.getAppManager().finishActivity(SceneAddActivity.class);
                }, 1500);
            }
        });
    }

    /**
     * The refresh listener is the only caller of getModuleList, so the first list load depends on
     * the autoRefresh call below. The child-click listener passes the tapped row's scene ID along
     * with the fragment's sceneId, path and classifyId.
     */
    private void initListHelper(Context context) {
        this.mCommonAdapter = getCommonAdapter(new ArrayList<>());
        this.mRecyclerViewHelper = RecyclerRefreshViewHelper.init(context)
                .setSwipeToLoadLayout(rootView.findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView(rootView.findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnRefreshListener(() -> getModuleList(classifyId))
                .setOnItemChildClickListener((adapter, view, position) -> showIncludeDialog(sceneId, path, classifyId, mCommonAdapter.getItem(position).getSceneId()))
                .setComplete();
        mRecyclerViewHelper.autoRefresh();
    }

    /**
     * Returns an empty list for a null scene, an empty classify string or a parse failure. If
     * parsing succeeds but the parsed object holds a null list, null is returned, which
     * addItemClassifyListLayout treats as empty.
     */
    private List<Classify> setSelectedClassifies(ModuleScene moduleScene) {
        List<Classify> selectedClassifyList = new ArrayList<>();
        if (moduleScene != null && !StringUtils.isEmpty(moduleScene.getClassifyList())) {
            try {
                ClassifyList selectedClassifies = JsonUtils.fromJson(moduleScene.getClassifyList(), ClassifyList.class);
                if (selectedClassifies != null) {
                    selectedClassifyList = selectedClassifies.getClassifyList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedClassifyList;
    }

    /**
     * Only confirming sends the include request; cancelling does nothing.
     */
    private void showIncludeDialog(final String condSceneId, final String condPath, final String classifyId, final String moduleSceneId) {
        DialogUtil.showDialog(mContext, "是否引入官方场景？", new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                includeModuleScene(condSceneId, condPath, classifyId, moduleSceneId);
            }

            @Override
            public void onCancel() {}
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_item;
    }

    @Override
    protected void initViewsAndEvents() {
        // The arguments are read before initListHelper so the fields are set before the first
        // refresh and any row tap use them.
        classifyId = getArguments().getString("ClassifyId");
        sceneId = getArguments().getString("SceneId");
        path = getArguments().getString("Path");
        initListHelper(getActivity());
    }
}
