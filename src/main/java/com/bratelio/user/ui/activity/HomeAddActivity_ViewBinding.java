/*
 * Fills HomeAddActivity's name, description and goods switch fields from a view tree and nulls
 * them on unbind. The one-argument constructor searches the window's decor view, so the content
 * view must already be set.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class HomeAddActivity_ViewBinding implements Unbinder {
  private HomeAddActivity target;

  @UiThread
  public HomeAddActivity_ViewBinding(HomeAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeAddActivity_ViewBinding(HomeAddActivity target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    // Each lookup throws IllegalStateException naming the field when its id is missing from the
    // tree, so a renamed layout id fails at bind time.
    target.switchGoods = Utils.findRequiredViewAsType(source, R.id.switchGoods, "field 'switchGoods'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etDescription = null;
    target.switchGoods = null;
  }
}
