/*
 * Butter Knife binding for SearchActivity. The constructor finds the search field, the flexbox,
 * the history section and the clear button under the given root and stores them in the activity's
 * fields; findRequiredViewAsType throws if a view is missing or has the wrong type. unbind sets
 * those same four fields to null and drops the activity reference, so calling it a second time
 * throws IllegalStateException.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;
import com.bratelio.user.ui.views.ClearableEditText;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearableEditText.class);
    target.flHistoryLayout = Utils.findRequiredViewAsType(source, R.id.flexboxLayout, "field 'flHistoryLayout'", FlexboxLayout.class);
    target.rlSearchHistory = Utils.findRequiredViewAsType(source, R.id.rlSearchHistory, "field 'rlSearchHistory'", RelativeLayout.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Guards against a second unbind after the activity reference is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.flHistoryLayout = null;
    target.rlSearchHistory = null;
    target.tvClear = null;
  }
}
