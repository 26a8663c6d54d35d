/*
 * Binds the mobile and verify-code inputs, the get-code text view and the confirm button into
 * ChangeMobileActivity's fields through ButterKnife's lookup helpers. Clicks on the text view and
 * the button both go to the activity's single onClick method through debouncing listeners. unbind
 * reverses this once: it nulls the fields and detaches both listeners.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class ChangeMobileActivity_ViewBinding implements Unbinder {
  private ChangeMobileActivity target;

  private View view7f090091;

  private View view7f09033e;

  @UiThread
  public ChangeMobileActivity_ViewBinding(ChangeMobileActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMobileActivity_ViewBinding(ChangeMobileActivity target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", EditText.class);
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onClick'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    // The view is kept so unbind can remove its listener later.
    view7f09033e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btConfirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.btConfirm, "field 'btConfirm'", Button.class);
    view7f090091 = view;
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
    ChangeMobileActivity target = this.target;
    // Clearing target below makes a second unbind throw here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;
    target.etVerifyCode = null;
    target.tvGetCode = null;
    target.btConfirm = null;

    // The listeners are removed because each anonymous listener captures the target activity.
    view7f09033e.setOnClickListener(null);
    view7f09033e = null;
    view7f090091.setOnClickListener(null);
    view7f090091 = null;
  }
}
