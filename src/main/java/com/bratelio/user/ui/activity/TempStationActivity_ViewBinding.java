/*
 * Routes clicks on the fabAddScene button to TempStationActivity's onClick, and unbind removes
 * that listener again; a second unbind throws.
 */
package com.bratelio.user.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class TempStationActivity_ViewBinding implements Unbinder
{
    private TempStationActivity target;

    private View viewFabAddScene;

    @UiThread
    public TempStationActivity_ViewBinding(TempStationActivity target)
    {
        // With no root given, the search starts at the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TempStationActivity_ViewBinding(final TempStationActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView fails at once if the layout has no fabAddScene.
        view = Utils.findRequiredView(source, R.id.fabAddScene, "method 'onClick'");
        viewFabAddScene = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        TempStationActivity target = this.target;
        // A null target means unbind already ran, so the call throws instead of clearing twice.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The listener holds target, so removing it cuts the link from the button back to the
        // activity.
        viewFabAddScene.setOnClickListener(null);
        viewFabAddScene = null;
    }
}
