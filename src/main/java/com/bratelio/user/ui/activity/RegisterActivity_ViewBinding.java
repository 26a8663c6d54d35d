/*
 * Binds RegisterActivity's three text fields, code link, checkbox and confirm button to their
 * views. Taps on tvGetCode, btConfirm and tvProtocal go to the activity's single onClick, which
 * dispatches by view id. The clickable views are kept in fields so that unbind can detach their
 * listeners. unbind also nulls every bound field and may run only once.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View tvGetCodeView;

  private View btConfirmView;

  private View tvProtocalView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the root searched for each id, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup. It is found as a plain View, cast for the field,
    // kept for unbind, then given a listener.
    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onClick'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    // DebouncingOnClickListener ignores further taps on debounced views until the main thread
    // re-enables them. A quick double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cbProtocal = Utils.findRequiredViewAsType(source, R.id.cbProtocal, "field 'cbProtocal'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btConfirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.btConfirm, "field 'btConfirm'", Button.class);
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvProtocal has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tvProtocal, "method 'onClick'");
    tvProtocalView = view;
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
    RegisterActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;
    target.etVerifyCode = null;
    target.etPassword = null;
    target.tvGetCode = null;
    target.cbProtocal = null;
    target.btConfirm = null;

    // Clearing the listeners drops the anonymous classes that hold the activity through target.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    tvProtocalView.setOnClickListener(null);
    tvProtocalView = null;
  }
}
