/*
 * Binds the two spinners of RecyclerActivity to their views under a root view and clears them on
 * unbind. Each lookup throws if its id is missing or holds a view that is not a Spinner. The
 * one-argument constructor searches the window's decor view, so the activity's content must be set
 * first.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class RecyclerActivity_ViewBinding implements Unbinder {
  private RecyclerActivity target;

  @UiThread
  public RecyclerActivity_ViewBinding(RecyclerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecyclerActivity_ViewBinding(RecyclerActivity target, View source) {
    this.target = target;

    target.spRecyclerType = Utils.findRequiredViewAsType(source, R.id.spRecyclerType, "field 'spRecyclerType'", Spinner.class);
    target.spRecyclerHome = Utils.findRequiredViewAsType(source, R.id.spRecyclerHome, "field 'spRecyclerHome'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spRecyclerType = null;
    target.spRecyclerHome = null;
  }
}
