/*
 * Binds the six view fields of QrCodeActivity to views looked up by id, either in the activity's
 * decor view or in a given root view. findRequiredViewAsType fails when an id is absent or the
 * view has another type, and its message names the field. unbind nulls every field and may run
 * only once; a second call throws IllegalStateException because target is already null.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class QrCodeActivity_ViewBinding implements Unbinder {
  private QrCodeActivity target;

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    // The one-argument form searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target, View source) {
    this.target = target;

    target.llQrcode = Utils.findRequiredViewAsType(source, R.id.llQrcode, "field 'llQrcode'", LinearLayout.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.ivQrcode, "field 'ivQrcode'", ImageView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
    target.btOpen = Utils.findRequiredViewAsType(source, R.id.btOpen, "field 'btOpen'", Button.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.btSave, "field 'btSave'", Button.class);
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.ivAd, "field 'ivAd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llQrcode = null;
    target.ivQrcode = null;
    target.tvPath = null;
    target.btOpen = null;
    target.btSave = null;
    target.ivAd = null;
  }
}
