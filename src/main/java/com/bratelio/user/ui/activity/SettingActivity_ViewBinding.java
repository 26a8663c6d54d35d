/*
 * Binds SettingActivity's layout: it finds each view by id under a root view, stores three of them
 * in the activity's fields, and routes clicks on ten buttons to the activity's single onClick
 * handler. The constructor does all of this once. unbind undoes it: it clears the activity's
 * fields, detaches every listener, and drops the held views. Keeping each clickable view in its
 * own field is what lets unbind reach buttons the activity has no field for.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelio.user.R;

public class SettingActivity_ViewBinding implements Unbinder
{
    /**
     * Set by the constructor and cleared by unbind; a null value here means the bindings are
     * already gone.
     */
    private SettingActivity target;

    /**
     * One field per clickable view, kept only so unbind can detach that view's listener later.
     */
    private View viewBtExist;

    private View viewBtChangeMobile;

    private View viewBtPwdModify;

    private View viewBtHelpCenter;

    private View viewBtFeedback;

    private View viewBtAboutUs;

    private View viewBtReward;

    private View viewBtPrivacy;

    private View viewBtUpdate;

    private View viewBtCache;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target)
    {
        // With no root given, the search starts at the window's decor view, so any id in the whole
        // window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source)
    {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView fails at once if the id is missing; the description
        // string is used only in that error message.
        view = Utils.findRequiredView(source, R.id.btExist, "field 'btExist' and method 'onClick'");
        // castView also checks that the found view really is a Button before storing it in the
        // activity.
        target.btExist = Utils.castView(view, R.id.btExist, "field 'btExist'", Button.class);
        viewBtExist = view;
        // All ten listeners call the same target.onClick and pass the clicked view, so that one
        // handler gets to know which button was pressed.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        // These two text views are only stored in the activity's fields; they get no click
        // listener.
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tvCacheSize, "field 'tvCacheSize'", TextView.class);
        target.tvVerName = Utils.findRequiredViewAsType(source, R.id.tvVerName, "field 'tvVerName'", TextView.class);
        // The rest of the buttons are bound for clicks only and are not written into any field of
        // the activity.
        view = Utils.findRequiredView(source, R.id.btChangeMobile, "method 'onClick'");
        viewBtChangeMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btPwdModify, "method 'onClick'");
        viewBtPwdModify = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btHelpCenter, "method 'onClick'");
        viewBtHelpCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btFeedback, "method 'onClick'");
        viewBtFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btAboutUs, "method 'onClick'");
        viewBtAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btReward, "method 'onClick'");
        viewBtReward = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btPrivacy, "method 'onClick'");
        viewBtPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btUpdate, "method 'onClick'");
        viewBtUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btCache, "method 'onClick'");
        viewBtCache = view;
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
        SettingActivity target = this.target;
        // A second unbind finds target already null and throws instead of running the clean-up
        // twice.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields stops the activity from holding its views after unbind.
        target.btExist = null;
        target.tvCacheSize = null;
        target.tvVerName = null;

        // Each listener holds the final target, so removing it also cuts the path from the view
        // back to the activity.
        viewBtExist.setOnClickListener(null);
        viewBtExist = null;
        viewBtChangeMobile.setOnClickListener(null);
        viewBtChangeMobile = null;
        viewBtPwdModify.setOnClickListener(null);
        viewBtPwdModify = null;
        viewBtHelpCenter.setOnClickListener(null);
        viewBtHelpCenter = null;
        viewBtFeedback.setOnClickListener(null);
        viewBtFeedback = null;
        viewBtAboutUs.setOnClickListener(null);
        viewBtAboutUs = null;
        viewBtReward.setOnClickListener(null);
        viewBtReward = null;
        viewBtPrivacy.setOnClickListener(null);
        viewBtPrivacy = null;
        viewBtUpdate.setOnClickListener(null);
        viewBtUpdate = null;
        viewBtCache.setOnClickListener(null);
        viewBtCache = null;
    }
}
