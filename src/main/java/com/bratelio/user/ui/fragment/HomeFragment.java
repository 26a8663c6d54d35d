/*
 * Shows the logged-in user's home scene: a header with its description, classify icons and
 * annexes, a list of its child scenes, and a toolbar menu for reminders, search, sorting, a QR
 * code and editing. Data arrives through the EventSceneHome bus event, which stores the home scene
 * in a field, redraws the header, resets the scene path stack and reloads the list. Menu actions,
 * the floating button and list taps later read that field and start other screens with a clone of
 * the scene. initViewsAndEvents must run first, because it registers for events and builds the
 * adapter and list helper that onResume and the event handler use.
 */
package com.bratelio.user.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bratelio.user.R;
import com.bratelio.user.app.SortOptions;
import com.bratelio.user.entity.eventbus.EventSceneHome;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.ClassifyList;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerViewHelper;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.TransferRefresh;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.ui.activity.HomeAddActivity;
import com.bratelio.user.ui.activity.LoginActivity;
import com.bratelio.user.ui.activity.QrCodeActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.activity.SceneRemindActivity;
import com.bratelio.user.ui.activity.SceneSortActivity;
import com.bratelio.user.ui.activity.SearchActivity;
import com.bratelio.user.ui.adapter.SceneAdapter;
import com.bratelio.user.ui.base.BaseFragment;
import com.bratelio.user.ui.views.AnnexDisplayView;
import com.bratelio.user.ui.views.TipsPopup;
import com.bratelio.user.utils.ScreenUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.tasks.Tasks;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.llHomeAddTips)
    LinearLayout llHomeAddTips;
    @BindView(R.id.llHomeDetails)
    LinearLayout llHomeDetails;
    @BindView(R.id.flAnnex)
    FlexboxLayout flAnnex;
    @BindView(R.id.fabAddScene)
    FloatingActionButton fabAddScene;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.llClassifyList)
    LinearLayout llClassifyList;

    /**
     * Sort mode of the current home, copied from each home event; it pre-checks the matching entry
     * in the sort dialog.
     */
    private int sceneSortMode;
    private SceneAdapter mCommonAdapter;
    private RecyclerViewHelper mRecyclerViewHelper;

    /**
     * Latest home scene from the event bus; it is null until the first event arrives, so most
     * handlers check it before use.
     */
    private Scene homeScene;
    /**
     * Bubble hint aimed at the floating add button, built once in initPopupWindows and shown only
     * when the home has no child scenes.
     */
    private TipsPopup tipsPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViewsAndEvents() {
        // Events are delivered from here until the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        // This must come before any onResume or event, since both use the adapter and list helper
        // created here.
        initListHelper(mContext);
        initPopupWindows();
    }

    @Override
    public void onResume() {
        // A logged-out user always sees the add-home prompt and an empty list with the no-scenes
        // message, whatever was shown before.
        if (!Account.getInstance().isLogin()) {
            setHeader(null);
            mCommonAdapter.getData().clear();
            mCommonAdapter.notifyDataSetChanged();
            mRecyclerViewHelper.showError("您还未添加任何场景");
        } else {
            //判断主页面堆栈路劲是否清空了,如果清空了。那么就还原
            setHomeStackPath();
            //自定义排序返回后，重新获取一次排序后的详情
            if (TransferRefresh.getInstance().isRefreshCustomSort()) {
                TransferRefresh.getInstance().setRefreshCustomSort(false);
                showWaitDialog("排序中");
                // The 4 is the custom-sort index from showSortActionDialog, so the server returns
                // the order set on the sort screen.
                UIHelper.getSortSceneDetails(getActivity(), homeScene.getSceneId(), 4);
            }
        }
        super.onResume();
    }

    /**
     * 加载更多分类icon布局
     */
    private void addClassifyListLayout(LinearLayout mLayout, List<Classify> mClassifyList) {
        // Old icons are removed first, so repeated header refreshes do not stack copies; a null or
        // empty list leaves the row empty, and null entries are skipped.
        mLayout.removeAllViews();
        if (mClassifyList == null || mClassifyList.isEmpty())
            return;
        for (Classify classify : mClassifyList) {
            if (classify == null) continue;
            mLayout.addView(createClassifyView(classify));
        }
    }

    /**
     * Parses the scene's classify JSON into a list. A null scene, an empty string or a parse error
     * gives an empty list; a wrapper holding a null list gives null, which addClassifyListLayout
     * treats as empty.
     */
    private List<Classify> setSelectedClassifies(Scene scene) {
        List<Classify> selectedClassifies = new ArrayList<>();
        if (scene == null || StringUtils.isEmpty(scene.getClassifyList())) {
            return selectedClassifies;
        }
        try {
            ClassifyList topList = JsonUtils.fromJson(scene.getClassifyList(), ClassifyList.class);
            if (topList != null) {
                selectedClassifies = topList.getClassifyList();
            }
            return selectedClassifies;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedClassifies;
    }

    /**
     * 绘制分类布局
     */
    private View createClassifyView(Classify info) {
        // One icon tile shows the second-level name and an icon loaded from the resource host plus
        // the icon path, with a placeholder while loading.
        View mView = ViewUtils.inflateView(mContext, R.layout.activity_module_scene_head_icon);
        TextView tvChildName = (TextView) mView.findViewById(R.id.tvChildName);
        tvChildName.setText(info.getSecondName() + "");
        ImageView ivChildIcon = (ImageView) mView.findViewById(R.id.ivChildIcon);
        ImageProxy.getInstance().loadListOriginal(mContext, ivChildIcon, "http://res.example/" + info.getIcon(), R.mipmap.icon_img_load);
        // The listener reads the homeScene field at click time. A home with no parent id opens the
        // home editor, any other opens the scene editor, and both get a clone from UIHelper.
        mView.setOnClickListener(v -> {
            if (StringUtils.isEmpty(homeScene.getParentId())) {
                HomeAddActivity.start(mContext, false, UIHelper.getCloneScene(homeScene));
            } else {
                SceneAddActivity.start(mContext, false, UIHelper.getCloneScene(homeScene));
            }
        });
        return mView;
    }

    /**
     * Keeps the scene path stack rooted at the home. Nothing changes while a temporary station is
     * open or when the stack holds more than one entry: a stack of size 0 or 1 becomes just
     * [home], while a stack of size 2 is left alone. With no home yet, nothing changes either.
     */
    private void setHomeStackPath() {
        if (SceneTreeHelper.getInstance().isOpenTempStation()
                || ScenePathHelper.getInstance().getStackPathSize() > 1) {
            return;
        }
        if (homeScene != null) {
            ScenePathHelper.getInstance().clearStackPath();
            ScenePathHelper.getInstance().addStackPath(homeScene);
        }
    }

    @Subscribe
    public void onEvent(EventSceneHome info) {
        // Events without a scene, or arriving while logged out, are dropped, so a logged-out
        // screen is not refilled.
        if (info == null || info.getHomeScene() == null || !Account.getInstance().isLogin())
            return;
        homeScene = info.getHomeScene();
        if (homeScene == null) {
            homeScene = SceneTreeHelper.getInstance().getCurrentHome();
        }
        // The sort mode is cached before the header and list are rebuilt, so the dialog matches
        // what is shown.
        sceneSortMode = homeScene.getSortMode();
        setHeader(homeScene);
        //判断主页面堆栈路劲是否清空了,如果清空了。那么就还原
        setHomeStackPath();
        addSceneData();
    }

    private void addSceneData() {
        // Any loading state is ended before either the empty message or the data is shown.
        mRecyclerViewHelper.onLoadComplete();
        if (homeScene == null || homeScene.getChildren() == null || homeScene.getChildren().isEmpty()) {
            mRecyclerViewHelper.showError("您还未添加任何场景");
            if (tipsPopup != null) {
                // The tip is posted 1500 ms later, anchored to the floating add button.
                Tasks.postDelayed(() -> tipsPopup.show(fabAddScene), 1500);
            }
        } else {
            // Children are sorted locally by the home's sort mode and handed over as page 1; a
            // non-empty home also hides any tip still showing.
            mRecyclerViewHelper.onLoadData("您还未添加任何场景", 1,
                    UIHelper.sortSceneChildren(homeScene.getSortMode(), homeScene.getChildren()));
            if (tipsPopup != null) tipsPopup.dismiss();
        }
    }

    /**
     * 绘制顶部头布局以及服务详情数据
     */
    private void setHeader(Scene homeScene) {
        // The add-home prompt shows when there is no scene, or when the description is empty and
        // no classify is set (getClassifyList answers "" for none, never null).
        if (homeScene == null || (StringUtils.isEmpty(homeScene.getDescription()) && StringUtils.isEmpty(homeScene.getClassifyList()))) {
            // Only one of the prompt and the details container is ever visible.
            llHomeAddTips.setVisibility(View.VISIBLE);
            llHomeDetails.setVisibility(View.GONE);
        } else {//有服务详情信息展示
            llHomeAddTips.setVisibility(View.GONE);
            llHomeDetails.setVisibility(View.VISIBLE);
            // The description row is hidden when empty, which happens when only classifies are
            // set.
            tvDescription.setVisibility(StringUtils.isEmpty(homeScene.getDescription()) ? View.GONE : View.VISIBLE);
            tvDescription.setText(StringUtils.noNull(homeScene.getDescription()));
            //重新添加分类icon数据
            addClassifyListLayout(llClassifyList, setSelectedClassifies(homeScene));

            // A new AnnexDisplayView is made on every refresh over the same flexbox to show the
            // scene's attachments.
            AnnexDisplayView mAnnexDisplayView = new AnnexDisplayView(mContext, flAnnex);
            mAnnexDisplayView.setSceneAnnex(homeScene.getSceneAnnexes());
        }
    }

    /**
     * Builds a vertical list with no dividers on the swipe_target view, so rootView must already
     * be inflated.
     */
    private void initListHelper(Context context) {
        mCommonAdapter = new SceneAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerViewHelper.init(context)
                .setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false))
                .setRecyclerView(rootView.findViewById(R.id.swipe_target))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnItemClickListener((adapter, view, position) -> {
                    // A tapped child opens its detail screen with a clone; a position with no item
                    // is ignored.
                    Scene scene = mCommonAdapter.getItem(position);
                    if (scene != null) {
                        SceneDetailActivity.start(getActivity(), UIHelper.getCloneScene(scene));
                    }
                })
                .setComplete();
        // homeScene is still null here, so the list starts with the no-scenes message; tipsPopup
        // is also still null because initPopupWindows runs afterwards, so no tip is scheduled.
        addSceneData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The bubble uses a custom text view, opens above its anchor, grows from the centre and is
     * shifted by 8 dp.
     */
    private void initPopupWindows() {
        //气泡构造参数
        View mView = ViewUtils.inflateView(mContext, R.layout.view_popwindow_tips);
        ((TextView) mView.findViewById(R.id.tipsText)).setText("点击快速添加场景");
        tipsPopup = new TipsPopup(mContext, QMUIPopup.DIRECTION_TOP);
        tipsPopup.view(mView);
        tipsPopup.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        tipsPopup.offsetYIfTop(ScreenUtils.dip2pix(mContext, 8.0F));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared first so items inflated on an earlier call do not stay.
        menu.clear();
        //这里先判断一下主页面的fragment栈下只有1个子项时才显示menu，否则就隐藏menu。
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            menuInflater.inflate(R.menu.menu_main, menu);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item needs a logged-in user; otherwise the login screen opens and the tap counts
        // as handled.
        if (!Account.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_remind:
                // If calendar writing is not granted, both read and write are requested with
                // request code 2, and the reminder screen does not open on this tap.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                    //请求日历读写权限
                    ActivityCompat.requestPermissions(mContext, permissions, 2);
                    return true;
                } else {
                    startActivity(SceneRemindActivity.class);
                }
                break;
            case R.id.action_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.action_sort:
                showSortActionDialog(sceneSortMode);
                break;
            case R.id.action_qrcode:
                // Without a home scene there is no code to show.
                if (homeScene == null) break;
                // Only id, name and path are copied into a fresh Scene for the QR screen.
                Scene scene = new Scene();
                scene.setSceneId(homeScene.getSceneId());
                scene.setName(homeScene.getName());
                scene.setPath(homeScene.getPath());
                QrCodeActivity.start(mContext, scene);
                break;
            case R.id.action_edit:
                // Falls back to the tree helper's current home when no event has arrived yet.
                if (homeScene == null) {
                    homeScene = SceneTreeHelper.getInstance().getCurrentHome();
                }
                HomeAddActivity.start(mContext, false, UIHelper.getCloneScene(homeScene));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the scene editor with the flag true, where the edit and classify paths pass false; it
     * needs a login and a loaded home.
     */
    private void addSccene() {
        if (!Account.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
            return;
        }
        if (homeScene == null) {
            ToastUtils.show("数据获取失败，请重新登录");
            return;
        }
        SceneAddActivity.start(mContext, true, UIHelper.getCloneScene(homeScene));
    }

    /**
     * 排序弹出框
     */
    private void showSortActionDialog(int sortMode) {
        // A single-choice list of SortOptions with the current mode pre-checked; the chosen index
        // is used as the sort mode.
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(mContext);
        //设置当前勾选
        builder.setCheckedIndex(sortMode);
        builder.addItems(SortOptions.sortOptions, (dialog, which) -> {
            dialog.dismiss();
            // Index 4 opens the manual ordering screen. Every other index is sent straight to the
            // server as the sort mode. Without a home scene neither does anything.
            if (which == 4) {//自定义排序
                if (homeScene != null) {
                    SceneSortActivity.start(mContext, UIHelper.getCloneScene(homeScene));
                }
            } else if (homeScene != null) {
                showWaitDialog("排序中");
                UIHelper.getSortSceneDetails(getActivity(), homeScene.getSceneId(), which);
            }
        });
        builder.create().show();
    }

    @OnClick({R.id.btAddTips, R.id.fabAddScene})
    public void onClick(View v) {
        // Both buttons are bound in HomeFragment_ViewBinding and told apart here by view id.
        switch (v.getId()) {
            case R.id.btAddTips://添加房屋
                if (Account.getInstance().isLogin()) {
                    HomeAddActivity.start(mContext, false, UIHelper.getCloneScene(homeScene));
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.fabAddScene://添加场景
                addSccene();
                break;
        }
    }
}
