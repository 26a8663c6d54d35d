/*
 * Binds the views of a FilterBarLayout to its fields and sends their clicks to its onClick, using
 * ButterKnife helpers. The two-argument constructor looks up each view in source and stores it on
 * the target. It keeps the clickable views in this object so unbind can later detach their
 * listeners and null every bound field. The one-argument form uses the target itself as the
 * source. Binding happens once on the UI thread, and unbind may run only once after it.
 */
package com.bratelio.user.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class FilterBarLayout_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private FilterBarLayout target;
    /**
     * Clickable views are kept here so unbind can remove their listeners; btPrice has no field on
     * the target, so this is its only reference.
     */
    private View tvDefaultView;
    private View tvSalesView;
    private View tvCommentView;
    private View btPriceView;

    @UiThread
    public FilterBarLayout_ViewBinding(FilterBarLayout target) {
        this(target, target);
    }

    @UiThread
    public FilterBarLayout_ViewBinding(final FilterBarLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and the description naming the
        // field and method goes into that message.
        view = Utils.findRequiredView(source, R.id.tvDefault, "field 'tvDefault' and method 'onClick'");
        target.tvDefault = Utils.castView(view, R.id.tvDefault, "field 'tvDefault'", TextView.class);
        tvDefaultView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before it forwards them to
        // doClick. All four clickable views share the target's single onClick, which must tell
        // them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvSales, "field 'tvSales' and method 'onClick'");
        target.tvSales = Utils.castView(view, R.id.tvSales, "field 'tvSales'", TextView.class);
        tvSalesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvComment, "field 'tvComment' and method 'onClick'");
        target.tvComment = Utils.castView(view, R.id.tvComment, "field 'tvComment'", TextView.class);
        tvCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivPriceDown = Utils.findRequiredViewAsType(source, R.id.ivPriceDown, "field 'ivPriceDown'", ImageView.class);
        target.ivPriceUp = Utils.findRequiredViewAsType(source, R.id.ivPriceUp, "field 'ivPriceUp'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btPrice, "method 'onClick'");
        btPriceView = view;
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
        FilterBarLayout target = this.target;
        // A second unbind call fails here instead of acting on views that were already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvDefault = null;
        target.tvPrice = null;
        target.tvSales = null;
        target.tvComment = null;
        target.ivPriceDown = null;
        target.ivPriceUp = null;

        // Listeners are cleared so the views no longer hold the anonymous listeners, which capture
        // the target.
        tvDefaultView.setOnClickListener(null);
        tvDefaultView = null;
        tvSalesView.setOnClickListener(null);
        tvSalesView = null;
        tvCommentView.setOnClickListener(null);
        tvCommentView = null;
        btPriceView.setOnClickListener(null);
        btPriceView = null;
    }
}
