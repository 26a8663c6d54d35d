/*
 * Binds the fragment's filterBarLayout field to the required FilterBarLayout with that ID inside
 * the source view, and sets it back to null on unbind.
 */
package com.bratelio.user.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;
import com.bratelio.user.ui.views.FilterBarLayout;

public class JDProductFragment_ViewBinding implements Unbinder {
    private JDProductFragment target;

    @UiThread
    public JDProductFragment_ViewBinding(JDProductFragment target, View source) {
        this.target = target;
        target.filterBarLayout = Utils.findRequiredViewAsType(source, R.id.filterBarLayout, "field 'filterBarLayout'", FilterBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JDProductFragment target = this.target;
        // A second unbind on the same binding throws, because the first one nulls the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.filterBarLayout = null;
    }
}
