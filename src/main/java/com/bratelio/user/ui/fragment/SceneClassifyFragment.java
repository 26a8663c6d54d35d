/*
 * Shows a paged list of scenes for the Classify passed in the fragment arguments, asking the
 * server for ten at a time and handing each page to RecyclerRefreshViewHelper. Pull-to-refresh,
 * EventClassify events and a new filter choice reset pageIndex to 1, load-more raises it, and a
 * failed later page lowers it again. Tapping a row looks the scene up in SceneTreeHelper's cache
 * and opens an add or detail screen with a clone of it. For the classify id "-9999" the header is
 * hidden, rows show red tips from RedTipsClassify, and all tips are cleared on destroy once the
 * last page was reached with no tip among the loaded scenes.
 */
package com.bratelio.user.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.entity.eventbus.EventClassify;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.activity.HomeAddActivity;
import com.bratelio.user.ui.activity.SceneAddActivity;
import com.bratelio.user.ui.activity.SceneDetailActivity;
import com.bratelio.user.ui.base.BaseFragment;
import com.bratelio.user.ui.views.ClassifyFilterDialog;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class SceneClassifyFragment extends BaseFragment {
    @BindView(R.id.rlHead)
    RelativeLayout rlHead;
    @BindView(R.id.llFilter)
    LinearLayout llFilter;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    /**
     * Replaced by the filter dialog's pick; every request and the "-9999" checks read this field.
     */
    private Classify classify;
    private BaseQuickAdapter<Scene, BaseViewHolder> mCommonAdapter;
    private RecyclerRefreshViewHelper mRecyclerViewHelper;

    /**
     * 1-based page number sent as "index". Refresh, filter and event reset it to 1, load-more adds
     * one before its request.
     */
    private int pageIndex = 1;
    /**
     * Sent as "all". It stays true until the filter picks a second name other than "全部".
     */
    private boolean getAll = true;
    /**
     * Set once a page comes back null or with fewer than 10 scenes. Nothing in this class sets it
     * back to false.
     */
    private boolean loadMoreEnd;
    /**
     * Sticky flag: it becomes true when any loaded scene has a red tip and is never cleared, so it
     * also keeps onDestroy from clearing tips.
     */
    private boolean hasRedTips;

    /**
     * Built on the first filter click and reused, so its picks persist between openings.
     */
    ClassifyFilterDialog filterDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_classify;
    }

    @Override
    protected void initViewsAndEvents() {
        // Registered before the null check, so the unconditional unregister in onDestroy always
        // has a matching register.
        EventBus.getDefault().register(this);

        classify = (Classify) getArguments().getSerializable("Classify");
        if (classify == null) {
            return;
        }

        rlHead.setVisibility("-9999".equals(classify.getClassifyId()) ? View.GONE : View.VISIBLE);

        initListHelper(getActivity());

        llFilter.setOnClickListener(v -> {
            if (filterDialog == null) {
                // The lambda parameter hides the field, so the pick is stored through
                // this.classify.
                filterDialog = new ClassifyFilterDialog(mContext, classify, classify -> {
                    this.classify = classify;
                    tvName.setText(StringUtils.noNull(classify.getSecondName()));
                    ImageProxy.getInstance().loadListOriginal(mContext, ivIcon, "http://res.app-host.example/" + classify.getIcon(), R.mipmap.icon_all);
                    getAll = classify.getSecondName().equals("全部");
                    showWaitDialog();
                    // Page 1 again so the filtered result replaces the list rather than being
                    // appended.
                    this.pageIndex = 1;
                    getSceneClassifyList(this.classify.getClassifyId(), getAll);
                });
            }
            filterDialog.show();
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Tips are cleared only for "-9999", after a short page ended the list and no loaded scene
        // carried a tip.
        if (classify != null && classify.getClassifyId() != null && classify.getClassifyId().equals("-9999") && loadMoreEnd && !hasRedTips) {
            // 去掉小红点
            RedTipsClassify.getInstance().clearClassify();
        }
        super.onDestroy();
    }

    /**
     * 数据适配器
     */
    private BaseQuickAdapter<Scene, BaseViewHolder> getCommonAdapter(List<Scene> datas) {
        return new BaseQuickAdapter<Scene, BaseViewHolder>(R.layout.fragment_scene_classify_item_list, datas) {
            @Override
            public void convert(BaseViewHolder holder, Scene entity) {
                final CardView cardView = holder.getView(R.id.cardView);
                // Rows whose scene has goods get the tinted card colour, others white.
                cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, entity.isHasGoods() ? R.color.color_FAF6E9 : R.color.white));


                holder.setText(R.id.tvName, StringUtils.noNull(entity.getName()));
                // A scene with no path is shown under "家" instead of going through
                // ScenePathHelper.
                holder.setText(R.id.tvPath, StringUtils.isEmpty(entity.getPath()) ? "家" : ScenePathHelper.getInstance().getPathName(entity.getPath()));

                TextView redTips = holder.getView(R.id.redTips);


                // Checked on every bind, so removing a key and calling notifyDataSetChanged hides
                // the tip. Only the "-9999" classify shows tips.
                int isShowRedTips = RedTipsClassify.getInstance().isContainsKey(entity.getSceneId()) && "-9999".equals(classify.getClassifyId()) ? View.VISIBLE : View.GONE;
                redTips.setVisibility(isShowRedTips);
            }
        };
    }

    /**
     * @param classifyId 场景类别id
     * @param isAll      是否选中“全部”
     */
    private void getSceneClassifyList(String classifyId, boolean isAll) {
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", classifyId);
        params.put("index", pageIndex + "");
        params.put("limit", "10");
        // isAll is sent as the text "true" or "false".
        params.put("all", isAll + "");
        OkHttp.getInstance().get("http://app.app-host.example/api/v1/user/scene/classify", params, new ResultCallback<List<Scene>>() {
            @Override
            public void onFailure(String erroMsg) {
                dismissWaitDialog();
                // A later page that failed is asked for again by the next load-more.
                if (pageIndex > 1) pageIndex--;

                // Ends the refresh or load-more spinner in the helper for failure as well as
                // success.
                mRecyclerViewHelper.onLoadComplete();

                ToastUtils.show(erroMsg);
            }

            @Override
            public void onSuccess(List<Scene> scenes) {
                // Ten per page, so e.g. 7 scenes means this was the last page and loadMoreEnd is
                // set.
                if (scenes == null || scenes.size() < 10) {
                    loadMoreEnd = true;
                }
                setHasRedTips(scenes);

                dismissWaitDialog();

                mRecyclerViewHelper.onLoadComplete();
                // Passes the page number with the scenes so the helper can place them; "暂无场景" is
                // the text for an empty list.
                mRecyclerViewHelper.onLoadData("暂无场景", pageIndex, scenes);
            }
        });
    }

    private void initListHelper(Context context) {
        // 创建数据适配器
        mCommonAdapter = getCommonAdapter(new ArrayList<>());

        mRecyclerViewHelper = RecyclerRefreshViewHelper.init(context)
                .setSwipeToLoadLayout(rootView.findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView(rootView.findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnRefreshListener(() -> {
                    pageIndex = 1;

                    getSceneClassifyList(classify.getClassifyId(), getAll);
                })
                .setOnLoadMoreListener(() -> {
                    // Raised before the request; onFailure lowers it again so the same page is
                    // asked for next time.
                    pageIndex++;

                    getSceneClassifyList(classify.getClassifyId(), getAll);
                })
                .setOnItemClickListener((adapter, view, position) -> {
                    Scene itemScene = mCommonAdapter.getItem(position);
                    String sceneId = itemScene.getSceneId();
                    // 从缓存中获取场景
                    Scene selectScene = SceneTreeHelper.getInstance().getSceneDetails(sceneId);
                    // The row acts only if the cache holds a scene with the same id; otherwise the
                    // tap does nothing.
                    if (selectScene != null && sceneId.equals(selectScene.getSceneId())) {
                        // 系统分类
                        if (classify.getClassifyId().equals("-9999")) {
                            // Within "-9999", a scene without a parent goes to HomeAddActivity and
                            // any other to SceneAddActivity; other classifies open
                            // SceneDetailActivity.
                            if (StringUtils.isEmpty(selectScene.getParentId())) {
                                // 家节点
                                HomeAddActivity.start(getActivity(), false, UIHelper.getCloneScene(selectScene));
                            } else {
                                // 其他
                                SceneAddActivity.start(getActivity(), false, UIHelper.getCloneScene(selectScene));
                            }
                        } else {
                            SceneDetailActivity.start(getActivity(), UIHelper.getCloneScene(selectScene));
                        }

                        // 去掉小红点
                        if (RedTipsClassify.getInstance().isContainsKey(sceneId)) {
                            // The tip key is dropped only after a screen was opened, and the whole
                            // list is rebound so the row's tip disappears.
                            RedTipsClassify.getInstance().removeKey(sceneId);
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .setComplete();

        // First load runs through the helper's refresh right after setup.
        mRecyclerViewHelper.autoRefresh();
    }


    @Subscribe
    public void onEvent(EventClassify event) {
        if (event != null) {
            // The subscriber refreshes only when the event asks for it, a user is logged in and a
            // classify was passed (without one nothing was set up). It reloads from page 1 with
            // the current filter.
            if (event.isRefreshClassify() && Account.getInstance().isLogin() && classify != null) {
                // 刷新数据
                pageIndex = 1;

                getSceneClassifyList(classify.getClassifyId(), getAll);
            }
        }
    }

    /**
     * 是否有“new”新内容
     */
    private void setHasRedTips(List<Scene> scenes) {
        // Null or empty pages leave hasRedTips as it was.
        if (scenes == null || scenes.isEmpty()) return;

        for (Scene scene : scenes) {
            // Once true it stays true; later scenes in the loop are not looked up.
            if (!hasRedTips) {
                hasRedTips = RedTipsClassify.getInstance().isContainsKey(scene.getSceneId());
            }
        }
    }
}
