/*
 * Butter Knife binding for SceneClassifyFragment: the constructor looks up the four header views
 * in the given root and assigns them to the fragment's fields, and unbind sets those fields back
 * to null. The target reference is cleared first, so a second unbind throws IllegalStateException
 * instead of running twice.
 */
package com.bratelio.user.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class SceneClassifyFragment_ViewBinding implements Unbinder {
    private SceneClassifyFragment target;

    @UiThread
    public SceneClassifyFragment_ViewBinding(SceneClassifyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in the message.
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", RelativeLayout.class);
        target.llFilter = Utils.findRequiredViewAsType(source, R.id.llFilter, "field 'llFilter'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SceneClassifyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlHead = null;
        target.llFilter = null;
        target.tvName = null;
        target.ivIcon = null;
    }
}
