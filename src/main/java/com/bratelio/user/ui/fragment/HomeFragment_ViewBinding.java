/*
 * Connects HomeFragment's annotated fields to views in its inflated layout, and sends clicks on
 * the add-home button and the floating add button to HomeFragment.onClick. The constructor does
 * the lookups and attaches the listeners, and unbind undoes them once.
 */
package com.bratelio.user.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bratelio.user.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the binding as already cleared.
   */
  private HomeFragment target;

  private View fabAddSceneView;
  private View btAddTipsView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, so a layout
    // change fails at bind time.
    target.llHomeAddTips = Utils.findRequiredViewAsType(source, R.id.llHomeAddTips, "field 'llHomeAddTips'", LinearLayout.class);
    target.llHomeDetails = Utils.findRequiredViewAsType(source, R.id.llHomeDetails, "field 'llHomeDetails'", LinearLayout.class);
    target.flAnnex = Utils.findRequiredViewAsType(source, R.id.flAnnex, "field 'flAnnex'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.fabAddScene, "field 'fabAddScene' and method 'onClick'");
    target.fabAddScene = Utils.castView(view, R.id.fabAddScene, "field 'fabAddScene'", FloatingActionButton.class);
    // Views with listeners are kept so unbind can detach those listeners.
    fabAddSceneView = view;
    // The debouncing listener ignores clicks that arrive right after one it has just handled, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.llClassifyList = Utils.findRequiredViewAsType(source, R.id.llClassifyList, "field 'llClassifyList'", LinearLayout.class);
    // btAddTips has no field; it is looked up only for its click handler.
    view = Utils.findRequiredView(source, R.id.btAddTips, "method 'onClick'");
    btAddTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llHomeAddTips = null;
    target.llHomeDetails = null;
    target.flAnnex = null;
    target.fabAddScene = null;
    target.tvDescription = null;
    target.llClassifyList = null;

    fabAddSceneView.setOnClickListener(null);
    fabAddSceneView = null;
    btAddTipsView.setOnClickListener(null);
    btAddTipsView = null;
  }
}
