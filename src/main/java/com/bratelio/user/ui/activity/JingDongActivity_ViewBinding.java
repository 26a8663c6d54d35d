/*
 * Fills JingDongActivity's tab layout and view pager fields from a view tree and nulls them on
 * unbind, which may run only once.
 */
package com.bratelio.user.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;
import com.google.android.material.tabs.TabLayout;

public class JingDongActivity_ViewBinding implements Unbinder {
  private JingDongActivity target;

  @UiThread
  public JingDongActivity_ViewBinding(JingDongActivity target) {
    // Searches the activity's decor view, which holds the layout only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JingDongActivity_ViewBinding(JingDongActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, throws IllegalStateException naming the field.
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JingDongActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSegment = null;
    target.mViewPager = null;
  }
}
