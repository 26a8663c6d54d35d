/*
 * Base fragment that inflates its layout once and keeps it in rootView. When the view is asked for
 * again, the same hierarchy and its bound fields are returned instead of new ones. Subclasses
 * supply the layout id and the set-up code. The dialog and start helpers forward to the host
 * activity, which must be a BaseActivity.
 */
package com.bratelio.user.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    /**
     * Holds the host activity, taken in onCreate and again in onCreateView; the helpers do nothing
     * while it is null.
     */
    protected FragmentActivity mContext;
    protected View rootView;

    /**
     * Casts the host to BaseActivity and uses its toolbar setup.
     */
    protected void initToolBar(Toolbar toolbar, boolean canBack, String title) {
        ((BaseActivity)getActivity()).initToolBar(toolbar,canBack,title);
    }

    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // A reused view can have only one parent, so it is detached from the previous container
        // before it is returned.
        if (rootView != null) {
            // reuse the cached view, detaching it from its old parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
                // ButterKnife binding and initViewsAndEvents run only on this first inflation, not
                // when the view is reused.
                rootView = inflater.inflate(getLayoutId(), null);
                ButterKnife.bind(this, rootView);
                initViewsAndEvents();
        }
        return rootView;
    }

    /*******************************************************************************
     * UI
     *******************************************************************************/
    public void startActivity(Class<?> clazz) {
        Activity mContext = this.mContext;
        if (mContext != null) {
            mContext.startActivity(new Intent(mContext, clazz));
        }
    }

    public void showWaitDialog() {
        showWaitDialog(null);
    }

    public void showWaitDialog(String msg) {
        Activity mContext = this.mContext;
        if (mContext != null) {
            // This casts the host to BaseActivity, so a fragment placed in any other activity
            // throws ClassCastException here.
            BaseActivity baseActivity = (BaseActivity) mContext;
            if (baseActivity != null) {
                baseActivity.showWaitDialog(msg);
            }
        }
    }

    public void dismissWaitDialog() {
        Activity mContext = this.mContext;
        if (mContext != null) {
            BaseActivity baseActivity = (BaseActivity) mContext;
            if (baseActivity != null) {
                baseActivity.dismissWaitDialog();
            }
        }
    }

    public boolean isShowingWaitDialog() {
        Activity mContext = this.mContext;
        if (mContext != null) {
            BaseActivity baseActivity = (BaseActivity) mContext;
            if (baseActivity != null) {
                return baseActivity.isShowingWaitDialog();
            }
        }
        return false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        Activity mContext = this.mContext;
        if (mContext != null) {
            BaseActivity baseActivity = (BaseActivity) mContext;
            if (baseActivity != null) {
                baseActivity.setOnDismissListener(onDismissListener);
            }
        }
    }

}
