/*
 * Butter Knife binding for SceneSortActivity: the constructor finds swipe_target under the given
 * root and stores it in mRecyclerView. unbind clears that field and drops the activity, so a
 * second unbind throws.
 */
package com.bratelio.user.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class SceneSortActivity_ViewBinding implements Unbinder {
  private SceneSortActivity target;

  @UiThread
  public SceneSortActivity_ViewBinding(SceneSortActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneSortActivity_ViewBinding(SceneSortActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneSortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
