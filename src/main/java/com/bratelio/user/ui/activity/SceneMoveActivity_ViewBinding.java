/*
 * Fills SceneMoveActivity's recyclerView field from a view tree and nulls it on unbind.
 */
package com.bratelio.user.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class SceneMoveActivity_ViewBinding implements Unbinder {
  private SceneMoveActivity target;

  @UiThread
  public SceneMoveActivity_ViewBinding(SceneMoveActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneMoveActivity_ViewBinding(SceneMoveActivity target, View source) {
    this.target = target;

    // A missing id, or a view that is not a RecyclerView, throws IllegalStateException naming the
    // field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneMoveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
