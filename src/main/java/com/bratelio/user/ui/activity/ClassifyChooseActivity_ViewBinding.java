/*
 * Binds the RecyclerView with id swipe_target into ClassifyChooseActivity.mRecyclerView and clears
 * that field on unbind. A second unbind throws IllegalStateException.
 */
package com.bratelio.user.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class ClassifyChooseActivity_ViewBinding implements Unbinder {
  private ClassifyChooseActivity target;

  @UiThread
  public ClassifyChooseActivity_ViewBinding(ClassifyChooseActivity target) {
    // The views are looked up from the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassifyChooseActivity_ViewBinding(ClassifyChooseActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifyChooseActivity target = this.target;
    // target is cleared below, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
