/*
 * Binds SceneAddActivity's text fields, layouts, switches, labels and include button to their
 * views. Taps on btInclude, btRecycler and btMove are routed to the activity's onClick. Each
 * lookup throws if its id is absent or holds a view of another type. The three clickable views are
 * kept in fields so that unbind can remove their listeners after nulling the twelve bound fields,
 * and unbind may run only once.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;

public class SceneAddActivity_ViewBinding implements Unbinder {
  private SceneAddActivity target;

  /**
   * These fields hold the clickable views only so that unbind can detach their listeners.
   * btRecycler and btMove have no field on the activity, so these are their only references here.
   */
  private View btIncludeView;

  private View btRecyclerView;

  private View btMoveView;

  @UiThread
  public SceneAddActivity_ViewBinding(SceneAddActivity target) {
    // Uses the window's decor view as the search root, which requires the activity's content view
    // to be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneAddActivity_ViewBinding(final SceneAddActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.llClassifyList = Utils.findRequiredViewAsType(source, R.id.llClassifyList, "field 'llClassifyList'", LinearLayout.class);
    // flAnnex is cast to FlexboxLayout, so the layout must declare that class under this id or the
    // cast throws.
    target.flAnnex = Utils.findRequiredViewAsType(source, R.id.flAnnex, "field 'flAnnex'", FlexboxLayout.class);
    target.llMoveRecycler = Utils.findRequiredViewAsType(source, R.id.llMoveRecycler, "field 'llMoveRecycler'", LinearLayout.class);
    target.llInclude = Utils.findRequiredViewAsType(source, R.id.llInclude, "field 'llInclude'", LinearLayout.class);
    // btInclude is both a field and a click target, so it is found as a plain View and then cast
    // to Button for the field.
    view = Utils.findRequiredView(source, R.id.btInclude, "field 'btInclude' and method 'onClick'");
    target.btInclude = Utils.castView(view, R.id.btInclude, "field 'btInclude'", Button.class);
    btIncludeView = view;
    // The debounced listener ignores taps on any debounced view until the main thread re-enables
    // them, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchGoods = Utils.findRequiredViewAsType(source, R.id.switchGoods, "field 'switchGoods'", Switch.class);
    target.switchRemind = Utils.findRequiredViewAsType(source, R.id.switchRemind, "field 'switchRemind'", Switch.class);
    target.rlShowRemind = Utils.findRequiredViewAsType(source, R.id.rlShowRemind, "field 'rlShowRemind'", RelativeLayout.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tvRemind, "field 'tvRemind'", TextView.class);
    target.tvRemindEdit = Utils.findRequiredViewAsType(source, R.id.tvRemindEdit, "field 'tvRemindEdit'", TextView.class);
    // Only the method is named in the description, since no field is bound for btRecycler; the
    // same holds for btMove below.
    view = Utils.findRequiredView(source, R.id.btRecycler, "method 'onClick'");
    btRecyclerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btMove, "method 'onClick'");
    btMoveView = view;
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
    SceneAddActivity target = this.target;
    // Fails fast on a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etDescription = null;
    target.llClassifyList = null;
    target.flAnnex = null;
    target.llMoveRecycler = null;
    target.llInclude = null;
    target.btInclude = null;
    target.switchGoods = null;
    target.switchRemind = null;
    target.rlShowRemind = null;
    target.tvRemind = null;
    target.tvRemindEdit = null;

    // Removing the listeners drops their references to the activity, which they hold through
    // target.
    btIncludeView.setOnClickListener(null);
    btIncludeView = null;
    btRecyclerView.setOnClickListener(null);
    btRecyclerView = null;
    btMoveView.setOnClickListener(null);
    btMoveView = null;
  }
}
