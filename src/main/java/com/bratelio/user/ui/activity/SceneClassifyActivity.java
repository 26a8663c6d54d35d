/*
 * Loads the classify list of type "2" and shows one pager page and one scrollable tab per
 * classify. On success, setViewPager puts a placeholder "未分类" entry with id "-9999" at the front
 * and builds the SceneClassifyAdapter from the list. It then binds the tabs to the pager and swaps
 * each tab's default view for one that getTabView builds from the classify's name and icon. A null
 * or empty response leaves the pager without an adapter, and a failure only shows a toast.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.SceneClassifyAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示场景的分类标签
 */
public class SceneClassifyActivity extends BaseActivity {

    @BindView(R.id.tabSegment)
    TabLayout mTabSegment;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private SceneClassifyAdapter sceneClassifyAdapter;

    /**
     * 获取分类列表
     */
    private void getClassifyList() {
        Map<String, String> params = new HashMap<>();
        params.put("classifyType", "2");
        OkHttp.getInstance().get("http://app.scenebox.example/api/v1/classify/list", params, new ResultCallback<List<Classify>>() {
            @Override
            public void onSuccess(List<Classify> classifyList) {
                dismissWaitDialog();
                setViewPager(classifyList);
            }

            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 设置分类数据
     */
    private void setViewPager(List<Classify> classifyList) {
        // The placeholder is added only when the server returned at least one classify, so an
        // empty result shows no tabs at all.
        if (classifyList != null && !classifyList.isEmpty()) {
            Classify classify = new Classify();
            classify.setName("未分类");
            classify.setClassifyId("-9999");
            // Inserting at index 0 changes the list received from the callback and shifts every
            // server entry one place right, so the placeholder becomes the first tab.
            classifyList.add(0, classify);
            sceneClassifyAdapter = new SceneClassifyAdapter(getSupportFragmentManager());
            sceneClassifyAdapter.setModuleClassifyList(classifyList);
            mViewPager.setAdapter(sceneClassifyAdapter);
            // Keeps one page on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(1);
            mTabSegment.setTabMode(TabLayout.MODE_SCROLLABLE);
            mTabSegment.setupWithViewPager(mViewPager);
            // Tab i is paired with classifyList.get(i), so this relies on the tabs created by
            // setupWithViewPager following the list order, placeholder included.
            for (int i = 0; i < mTabSegment.getTabCount(); i++) {
                TabLayout.Tab tab = mTabSegment.getTabAt(i);
                if (tab != null) {
                    View view = getTabView(classifyList.get(i));
                    if (view != null) {
                        tab.setCustomView(view);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_classify;
    }

    @Override
    protected String getTitleName() {
        return "我的分类";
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
    protected boolean canBack() {
        return true;
    }

    /**
     * Returns null for a null classify; the caller then keeps the tab's default view.
     */
    public View getTabView(Classify classify) {
        if (classify == null) {
            return null;
        }
        View view = ViewUtils.inflateView(mContext, R.layout.activity_scene_classify_tab_layout_item);
        TextView titleView = view.findViewById(R.id.tvTabName);
        titleView.setText(StringUtils.noNull(classify.getName()));
        ImageView imageView = view.findViewById(R.id.ivTabIcon);
        ImageProxy.getInstance().loadOnceOriginal(mContext, imageView, "http://res.scenebox.example/" + classify.getIcon(),
                "-9999".equals(classify.getClassifyId()) ? R.mipmap.icon_no_classify : R.mipmap.icon_img_load);
        return view;
    }

    @Override
    protected void initViewsAndEvents() {
        // The pager and tabs are built only after this request succeeds.
        getClassifyList();
    }

}
