/*
 * Binds SceneDetailActivity's views and click handlers from a root view, and clears them again on
 * unbind. The constructor looks up six views by id and stores them in the activity's fields. It
 * then connects two buttons through debouncing listeners to the activity's onClick. The two button
 * views are kept so that unbind() can detach their listeners. unbind() may run only once after
 * binding, because a second call finds no target and throws.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;

public class SceneDetailActivity_ViewBinding implements Unbinder {
  private SceneDetailActivity target;

  /**
   * Held only so unbind() can remove this view's click listener; it is the add-tips button.
   */
  private View view7f090089;

  private View view7f09010e;

  @UiThread
  public SceneDetailActivity_ViewBinding(SceneDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneDetailActivity_ViewBinding(final SceneDetailActivity target, View source) {
    this.target = target;

    View view;
    target.llHomeAddTips = Utils.findRequiredViewAsType(source, R.id.llHomeAddTips, "field 'llHomeAddTips'", LinearLayout.class);
    target.llHomeDetails = Utils.findRequiredViewAsType(source, R.id.llHomeDetails, "field 'llHomeDetails'", LinearLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.llClassifyList = Utils.findRequiredViewAsType(source, R.id.llClassifyList, "field 'llClassifyList'", LinearLayout.class);
    target.flAnnex = Utils.findRequiredViewAsType(source, R.id.flAnnex, "field 'flAnnex'", FlexboxLayout.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
    // Click wiring uses DebouncingOnClickListener, so rapid repeated taps reach target.onClick as
    // a single click rather than several.
    view = Utils.findRequiredView(source, R.id.btAddTips, "method 'onClick'");
    view7f090089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabAddScene, "method 'onClick'");
    view7f09010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneDetailActivity target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llHomeAddTips = null;
    target.llHomeDetails = null;
    target.tvDescription = null;
    target.llClassifyList = null;
    target.flAnnex = null;
    target.tvPath = null;

    // Removing the listeners drops the anonymous classes that still reference the activity
    // captured at bind time.
    view7f090089.setOnClickListener(null);
    view7f090089 = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
  }
}
