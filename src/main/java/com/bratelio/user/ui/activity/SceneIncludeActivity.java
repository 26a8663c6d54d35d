/*
 * Shows the module classifications under a parent scene as swipeable tabbed pages. start() puts
 * the Scene into the intent, and initViewsAndEvents reads it back; without a scene it loads
 * nothing. Otherwise it requests the classify list from the server. On success setViewPager builds
 * a ModulePagerAdapter with the list and the parent scene, then attaches it to the ViewPager and
 * the tab strip. On failure the wait dialog is closed and the message is shown as a toast.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.ModuleClassify;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.ModulePagerAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.ToastUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SceneIncludeActivity extends BaseActivity {

  @BindView(R.id.tabSegment)
  SmartTabLayout mTabSegment;
  @BindView(R.id.viewPager)
  ViewPager mViewPager;

  private ModulePagerAdapter modulePagerAdapter;
  /**
   * Read from the intent extra "ParentScene" and handed to the pager adapter, so every page knows
   * which scene it belongs to.
   */
  private Scene parentScene;

  private void getClassifyList() {
    // The wait dialog is dismissed in both callbacks, so it never stays open after the request
    // ends.
    showWaitDialog();

    OkHttp.getInstance().get("http://app.example/api/v1/module/classify/list", null,
        new ResultCallback<List<ModuleClassify>>() {
          @Override
          public void onFailure(String message) {
            dismissWaitDialog();
            ToastUtils.show(message);
          }

          @Override
          public void onSuccess(List<ModuleClassify> result) {
            dismissWaitDialog();

            setViewPager(result);
          }
        });
  }

  /**
   * 初始化ViewPager，分类切换
   */
  private void setViewPager(List<ModuleClassify> list) {
    // A null server result becomes an empty list, so the adapter gets a list and the pager simply
    // shows no pages.
    List<ModuleClassify> classifyList = list != null ? list : new ArrayList<>();
    modulePagerAdapter = new ModulePagerAdapter(getSupportFragmentManager());
    modulePagerAdapter.setModuleClassifyList(classifyList);
    modulePagerAdapter.setParentScene(parentScene);
    //为ViewPager设置适配器
    mViewPager.setAdapter(modulePagerAdapter);
    // Keeps one page on each side of the current one alive while swiping.
    mViewPager.setOffscreenPageLimit(1);
    //为导航菜单设置ViewPager
    mTabSegment.setViewPager(mViewPager);
  }

  public static void start(Activity activity, Scene scene) {
    Intent intent = new Intent(activity, SceneIncludeActivity.class);
    // The key must match the one read in initViewsAndEvents, and the Scene travels as a
    // Serializable extra.
    intent.putExtra("ParentScene", scene);
    activity.startActivity(intent);
  }

  @Override
  protected boolean canBack() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_scene_include;
  }

  @Override
  protected String getTitleName() {
    return "标准场景";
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
    parentScene = (Scene) getIntent().getSerializableExtra("ParentScene");
    // With no scene in the intent, no request is made and the screen stays empty.
    if (parentScene == null) {
      return;
    }
    getClassifyList();
  }
}
