/*
 * Shows one scene: its name in the toolbar, its path, a header with description, classify chips
 * and annexes, and its child scenes sorted by the scene's sort mode. The scene passed in the
 * intent is used only for its id. initViewsAndEvents and every refresh event reload the current
 * copy from SceneTreeHelper and redraw the header and list from it. The scene is pushed onto the
 * ScenePathHelper stack once loaded and popped in onDestroy, so nested instances opened from the
 * child list keep the stack matched to the screens. Edit, add, sort and QR actions start other
 * screens, and a finished custom sort is picked up in onResume through a TransferRefresh flag.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;
import com.bratelio.user.app.SortOptions;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.ClassifyList;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerViewHelper;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.TransferRefresh;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.ui.adapter.SceneAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.AnnexDisplayView;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 场景详情
 */
public class SceneDetailActivity extends BaseActivity {

    /**
     * Not bound by ButterKnife; it is assigned with findViewById in initViewsAndEvents just before
     * initToolBar uses it.
     */
    Toolbar mToolbar;
    @BindView(R.id.llHomeDetails)
    LinearLayout llHomeDetails;
    @BindView(R.id.llClassifyList)
    LinearLayout llClassifyList;
    @BindView(R.id.tvPath)
    TextView tvPath;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.flAnnex)
    FlexboxLayout flAnnex;
    @BindView(R.id.llHomeAddTips)
    LinearLayout llHomeAddTips;
    // 当前展示的场景
    private Scene sceneDetail;
    /**
     * Copy of the scene's sort mode, set at init and on each refresh, and used as the preselected
     * option in the sort dialog.
     */
    private int sceneSortMode;
    private RecyclerViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<Scene, BaseViewHolder> mCommonAdapter;

    private void addClassifyListLayout(LinearLayout linearLayout, List<Classify> classifyList) {
        // Cleared first so that repeated header refreshes replace the chips instead of adding
        // more. A null or empty list leaves the row empty, and null entries are skipped.
        linearLayout.removeAllViews();
        if (classifyList == null || classifyList.isEmpty()) {
            return;
        }
        for (Classify classify : classifyList) {
            if (classify == null) {
                continue;
            }
            linearLayout.addView(createClassifyView(classify));
        }
    }

    /**
     * 添加子场景数据
     */
    private void addSceneData() {
        // Ends the loading state before either branch, so both the empty message path and the data
        // path leave the helper idle.
        mRecyclerViewHelper.onLoadComplete();
        if (sceneDetail == null || sceneDetail.getChildren() == null || sceneDetail.getChildren().isEmpty()) {
            mRecyclerViewHelper.showError("您还未添加任何场景");
            return;
        }
        // Children are reordered by UIHelper using the scene's own sort mode each time, so a
        // refreshed scene with a new mode shows its new order.
        mRecyclerViewHelper.onLoadData("您还未添加任何场景", 1,
                UIHelper.sortSceneChildren(sceneDetail.getSortMode(), sceneDetail.getChildren()));
    }

    /**
     * 添加路径
     */
    private void addStackPath(Scene scene) {
        if (scene == null) {
            return;
        }
        ScenePathHelper.getInstance().addStackPath(scene);
    }

    private View createClassifyView(Classify classify) {
        View mView = ViewUtils.inflateView(this, R.layout.activity_module_scene_head_icon);
        TextView tvChildName = mView.findViewById(R.id.tvChildName);
        tvChildName.setText("" + classify.getSecondName());
        ImageView ivChildIcon = mView.findViewById(R.id.ivChildIcon);
        ImageProxy.getInstance().loadListOriginal(mContext, ivChildIcon, "http://res.scenebox.example/" + classify.getIcon(), R.mipmap.icon_img_load);
        // Tapping a chip opens the editor for the whole scene. A top-level scene, one with an
        // empty parentId, goes to HomeAddActivity and any other goes to SceneAddActivity, with
        // false where the add button passes true.
        mView.setOnClickListener(v -> {
            if (StringUtils.isEmpty(sceneDetail.getParentId())) {
                HomeAddActivity.start(mContext, false, sceneDetail);
            } else {
                SceneAddActivity.start(mContext, false, sceneDetail);
            }
        });
        return mView;
    }

    /**
     * 初始化RecyclerView相关设置
     */
    private void initListHelper(Context context) {
        mCommonAdapter = new SceneAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerViewHelper.init(context)
                .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setRecyclerView(findViewById(R.id.swipe_target))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnItemClickListener((adapter, view, position) -> {
                    Scene scene = mCommonAdapter.getItem(position);
                    if (scene != null) {
                        // 进入下一级场景界面
                        start(this, UIHelper.getCloneScene(scene));
                        // If the tapped child has an entry in RedTipsTempStation, the entry is
                        // cleared and a refresh event is posted, which this activity also receives
                        // through onEvent. The rows are then rebound.
                        if (RedTipsTempStation.getInstance().isContainsKey(scene.getSceneId())) {
                            RedTipsTempStation.getInstance().removeKey(scene.getSceneId());
                            EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .setComplete();
        // Fills the list at once from the scene already loaded from the tree; no network request
        // is made here.
        addSceneData();
    }

    /**
     * 设置头部布局
     */
    private void setHeader(Scene scene) {
        // The add-tips prompt replaces the details block when there is no scene, or when the
        // description, the classify JSON and the annex string are all empty. If any one of them is
        // set, the details block is shown instead.
        if (scene == null || (StringUtils.isEmpty(scene.getDescription())
                && StringUtils.isEmpty(scene.getClassifyList())
                && StringUtils.isEmpty(scene.getSceneAnnexes()))) {
            llHomeAddTips.setVisibility(View.VISIBLE);
            llHomeDetails.setVisibility(View.GONE);
        } else {
            llHomeAddTips.setVisibility(View.GONE);
            llHomeDetails.setVisibility(View.VISIBLE);
            // Inside the details block the description line is hidden when empty, while the chips
            // and annexes are rebuilt either way.
            tvDescription.setVisibility(StringUtils.isEmpty(scene.getDescription())? View.GONE : View.VISIBLE);
            tvDescription.setText(StringUtils.noNull(scene.getDescription()));
            addClassifyListLayout(llClassifyList, setSelectedClassifies(scene));
            // Cleared before AnnexDisplayView fills it, so a refresh does not stack a second set
            // of annex views.
            flAnnex.removeAllViews();
            new AnnexDisplayView(mContext, flAnnex).setSceneAnnex(scene.getSceneAnnexes());
        }
    }

    /**
     * 设置路径
     */
    private void setPath(Scene scene) {
        if (scene == null) {
            return;
        }
        tvPath.setText(ScenePathHelper.getInstance().getPathName(scene.getPath()));
    }

    /**
     * 从场景中解析已选分类列表
     */
    private List<Classify> setSelectedClassifies(Scene scene) {
        // Parses the scene's classify JSON into a ClassifyList and returns its entries. An empty
        // string, a null parse result or any parse exception gives an empty list. The parsed
        // object's own list may still be null, which addClassifyListLayout accepts.
        List<Classify> classifyList = new ArrayList<>();
        if (scene == null || StringUtils.isEmpty(scene.getClassifyList())) {
            return classifyList;
        }
        try {
            ClassifyList result = JsonUtils.fromJson(scene.getClassifyList(), ClassifyList.class);
            if (result != null) {
                return result.getClassifyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return classifyList;
        }
        return classifyList;
    }

    /**
     * 显示排序对话框
     */
    private void showSortActionDialog(int sortMode) {
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(mContext);
        // The current sort mode doubles as the index of the checked option, so option indexes and
        // sort mode values share one numbering.
        builder.setCheckedIndex(sortMode);
        builder.addItems(SortOptions.sortOptions, (dialog, which) -> {
            dialog.dismiss();
            // Index 4 opens the manual sort screen instead of requesting a sort; onResume requests
            // mode 4 itself when the TransferRefresh custom-sort flag is set.
            if (which == 4) {
                // 跳转至场景排序界面
                SceneSortActivity.start(mContext, UIHelper.getCloneScene(sceneDetail));
            } else {
                showWaitDialog("排序中");
                // Any other index is sent as the sort mode for this scene's id, with a wait dialog
                // shown first.
                UIHelper.getSortSceneDetails(this, sceneDetail.getSceneId(), which);
            }
        });
        builder.create().show();
    }

    /**
     * 打开Activity
     */
    public static void start(Activity activity, Scene sceneDetail) {
        Intent intent = new Intent(activity, SceneDetailActivity.class);
        // The scene travels as a Serializable extra; only its id is used, because
        // initViewsAndEvents reloads the scene from the tree.
        intent.putExtra("SceneDetail", sceneDetail);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_detail;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return null;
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
        // Registered before the early returns, so the unregister in onDestroy, which always runs,
        // has a matching register.
        EventBus.getDefault().register(this);
        sceneDetail = (Scene) getIntent().getSerializableExtra("SceneDetail");
        // With no scene in the intent, or none for its id in the tree, the method stops here and
        // leaves the toolbar, header and list unset.
        if (sceneDetail == null) {
            return;
        }
        // 从场景树重新提取最新数据
        sceneDetail = SceneTreeHelper.getInstance().getSceneDetails(sceneDetail.getSceneId());
        if (sceneDetail == null) {
            return;
        }
        mToolbar = findViewById(R.id.toolbar);
        initToolBar(mToolbar, true, StringUtils.noNull(sceneDetail.getName()));
        setPath(sceneDetail);
        // Reached only with a non-null sceneDetail, the same condition under which onDestroy pops
        // the path. onEvent never sets the field back to null, so each push gets one pop.
        addStackPath(sceneDetail);
        setHeader(sceneDetail);
        sceneSortMode = sceneDetail.getSortMode();
        initListHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // 移除最后一个路径 (only pushed once initViewsAndEvents found the scene)
        if (sceneDetail != null) {
            ScenePathHelper.getInstance().removeStackPath();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventSceneDetails event) {
        if (event != null && event.isRefreshSceneDeails() && Account.getInstance().isLogin() && sceneDetail != null) {
            // Called again on each refresh event so that header and children reflect the latest
            // tree state. A scene the tree no longer holds (binned meanwhile) stays as shown.
            Scene scene = SceneTreeHelper.getInstance().getSceneDetails(sceneDetail.getSceneId());
            if (scene == null) {
                return;
            }
            sceneDetail = scene;
            // The sort mode is refreshed too, so the sort dialog preselects the mode of the
            // reloaded scene.
            sceneSortMode = sceneDetail.getSortMode();
            setHeader(sceneDetail);
            addSceneData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.action_qrcode:
                // A logged-out user is sent to login and the item is reported as handled; search,
                // sort and remind need no login.
                if (!Account.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return true;
                }
                // The QR screen gets a new Scene with only the id, path and name copied from the
                // current one.
                Scene scene = new Scene();
                scene.setSceneId(sceneDetail.getSceneId());
                scene.setPath(sceneDetail.getPath());
                scene.setName(sceneDetail.getName());
                QrCodeActivity.start(this, scene);
                break;
            case R.id.action_sort:
                // 设置排序方式
                showSortActionDialog(sceneSortMode);
                break;
            case R.id.action_remind:
                startActivity(SceneRemindActivity.class);
                break;
            case R.id.action_edit:
                if (!Account.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return true;
                }
                if (StringUtils.isEmpty(sceneDetail.getParentId())) {
                    HomeAddActivity.start(mContext, false, UIHelper.getCloneScene(sceneDetail));
                } else {
                    SceneAddActivity.start(mContext, false, UIHelper.getCloneScene(sceneDetail));
                }
                break;
        }
        // Every case except the login redirects still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // 自定义排序完成后重新排序
        if (TransferRefresh.getInstance().isRefreshCustomSort()) {
            TransferRefresh.getInstance().setRefreshCustomSort(false);
            showWaitDialog("排序中");
            UIHelper.getSortSceneDetails(this, sceneDetail.getSceneId(), 4);
        }
        super.onResume();
    }

    @OnClick({R.id.fabAddScene, R.id.btAddTips})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddScene:
                if (!Account.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // 添加下一级场景
                if (sceneDetail == null) {
                    ToastUtils.show("数据获取失败，请重新登录");
                    return;
                }
                // true marks adding a child under this scene, whereas the edit paths pass false
                // with the scene itself.
                SceneAddActivity.start(mContext, true, UIHelper.getCloneScene(sceneDetail));
                break;
            case R.id.btAddTips:
                if (!Account.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // A top-level scene (empty parentId) is edited in HomeAddActivity, as the edit menu
                // does.
                if (sceneDetail != null && StringUtils.isEmpty(sceneDetail.getParentId())) {
                    HomeAddActivity.start(mContext, false, UIHelper.getCloneScene(sceneDetail));
                } else {
                    SceneAddActivity.start(mContext, false, UIHelper.getCloneScene(sceneDetail));
                }
                break;
        }
    }

}
