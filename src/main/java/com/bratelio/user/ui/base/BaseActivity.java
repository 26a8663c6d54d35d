/*
 * Base for the app's screens. On creation it styles the status bar, registers the activity with
 * ActivityManager and inflates the subclass layout. It then builds a QMUITopBar from the subclass
 * hooks, binds views with ButterKnife and calls initViewsAndEvents. Subclasses answer the abstract
 * hooks for layout, back button, title and menu. It also owns one loading tip dialog shared by
 * every caller, which BaseFragment reaches through its host activity, and it pins resources to a
 * default configuration.
 */
package com.bratelio.user.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.ui.views.systembar.StatusBarManager;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ViewUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;

/**
 * <dl>
 * <dt>BaseActivity</dt>
 * <dd>Description:基类</dd>
 * </dl>
 *
 */

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mContext;
    /*******************************************************************************
     * Members
     *******************************************************************************/
    public QMUITipDialog tipDialog;
    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents();

    protected abstract boolean canBack();

    protected QMUITopBar mTopBar;

    protected abstract String getTitleName();

    protected abstract int getMenu();

    protected abstract OnMenuClickListener getMenuClick();

    protected String getMenuText(){
        return null;
    }

    /**
     * This works only when the layout contains a view with id topBar; otherwise no bar is set up
     * and mTopBar stays null.
     */
    private void setTitleBar(View view) {
        if(view == null){
            return ;
        }
        mTopBar=view.findViewById(R.id.topBar);

        if(mTopBar== null){
            return;
        }
        mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        if(canBack()){
            mTopBar.addLeftImageButton(R.mipmap.nav_back, QMUIViewHelper.generateViewId()).setOnClickListener((v)->setOnClickBack());
        }
        if(!StringUtils.isEmpty(getTitleName())){
            mTopBar.setTitle(getTitleName());
        }
        if(!StringUtils.isEmpty(getMenuText())){
            // getMenuClick is called when the button is tapped rather than here, so the listener
            // only has to be non-null by then.
            mTopBar.addRightTextButton(getMenuText(),QMUIViewHelper.generateViewId()).setOnClickListener((v)->getMenuClick().onMenuClick(v));
        }
        if(getMenu()!=0){
            // The menu's drawable id doubles as the button's view id.
            mTopBar.addRightImageButton(getMenu(),getMenu()).setOnClickListener((v)->getMenuClick().onMenuClick(v));
        }
    }

    protected void setOnClickBack() {
        finish();
    }

    /*******************************************************************************
     * Lifecycle
     *******************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        setStatusBarBackgroundColor(R.color.white);
        ActivityManager.getAppManager().addActivity(this);
        // A layout id of 0 skips inflation, view binding and initViewsAndEvents, leaving content
        // setup to the subclass. Otherwise binding follows setContentView, so the bound views
        // exist before initViewsAndEvents uses them.
        if (getLayoutId() != 0) {
            View view = ViewUtils.inflateView(this, getLayoutId());
            setContentView(view);
            setTitleBar(view);
            ButterKnife.bind(this);
            initViewsAndEvents();
        }

    }

    protected void initToolBar(Toolbar toolbar, boolean canBack, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The action bar exists once setSupportActionBar has run, and the navigation click
        // finishes the activity whatever canBack says.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        toolbar.setNavigationOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away, so it does not outlive its window.
        if (isShowingWaitDialog()) {
            dismissWaitDialog();
        }
        ActivityManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, which among other things sets the font
        // scale to 1, so text ignores the user's system font size.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /*******************************************************************************
     * UI
     *******************************************************************************/
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void setStatusBarBackgroundColor(int statusBarColor) {
        // Takes a color resource id, and a value of 0 leaves the status bar as it is.
        if (statusBarColor == 0) {
            return;
        }
        StatusBarManager.initStatusBar(this, ContextCompat.getColor(mContext, statusBarColor));
    }

    @TargetApi(17)
    public void showWaitDialog() {
        showWaitDialog(null);
    }

    @TargetApi(17)
    public void showWaitDialog(String msg) {
        // No dialog is shown for a finishing activity, and an empty or null message gets the
        // default tip word.
        if (mContext == null || isFinishing()) {
            return;
        }
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(mContext);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        if (StringUtils.isEmpty(msg)) {
            msg = "正在加载";
        }
        builder.setTipWord(msg);
        // Only the latest dialog is kept, and dismissWaitDialog closes that one, so one still
        // showing is closed before it is replaced.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = builder.create();
        tipDialog.show();
    }

    @TargetApi(17)
    public void dismissWaitDialog() {
        if (mContext == null) {
            return;
        }
        // The work is posted to the UI thread, so this may be called from a background thread.
        runOnUiThread(() -> {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // This applies only to the dialog showing now; a later showWaitDialog builds a new dialog
        // without this listener.
        if (tipDialog != null) {
            tipDialog.setOnDismissListener(onDismissListener);
        }
    }

    @TargetApi(17)
    public boolean isShowingWaitDialog() {
        return !((mContext == null) || tipDialog == null) && tipDialog.isShowing();
    }

}
