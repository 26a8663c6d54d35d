/*
 * Opens a URL in an AgentWeb view placed inside llWebView, with title, cover, URL and share flag
 * passed as intent extras by the start overloads. initViewsAndEvents reads them, sets the top bar
 * title and loads the page only when the URL is not empty. Back from the top bar or the hardware
 * key first steps back in web history, and the web view follows the activity's resume, pause and
 * destroy. With the share flag set, the menu icon opens a share dialog for the page's title, cover
 * and URL.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WXShareDialog;
import com.bratelio.user.utils.StringUtils;
import com.just.agentweb.AgentWeb;

/**
 * 加载网页
 */
public class BrowserActivity extends BaseActivity {

    @BindView(R.id.llWebView)
    LinearLayout llWebView;

    String title, cover, url;
    boolean share;

    AgentWeb mAgentWeb;

    @Override
    protected boolean canBack() {
        return true;
    }

    public static void start(Activity activity, String title, String url) {
        // The shorter overloads pass null for cover and share.
        start(activity, title, null, url, null);
    }

    public static void start(Activity activity, String title, String cover, String url) {
        start(activity, title, cover, url, null);
    }

    public static void start(Activity activity, String title, String cover, String url, Boolean share) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Cover", cover);
        intent.putExtra("Url", url);
        // share is a Boolean, so null is accepted here; both readers of the extra use false as the
        // default.
        intent.putExtra("Share", share);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected String getTitleName() {
        // The field is filled only in initViewsAndEvents, which is why that method sets the top
        // bar title itself.
        return title;
    }

    @Override
    protected int getMenu() {
        // Asked while the title bar is built, before initViewsAndEvents reads the extras.
        return getIntent().getBooleanExtra("Share", false) ? R.mipmap.icon_share : 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        // The dialog is built on each tap from the fields read in initViewsAndEvents.
        return view -> {
            WXShareDialog shareDialog = new WXShareDialog(mContext);
            shareDialog.shareContent("乐居整理，您的收纳好帮手！", title, cover, url);
            shareDialog.show();
        };
    }

    @Override
    protected void initViewsAndEvents() {
        title = getIntent().getStringExtra("Title");
        cover = getIntent().getStringExtra("Cover");
        url = getIntent().getStringExtra("Url");
        share = getIntent().getBooleanExtra("Share", false);
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setTitle(title);
        if (!StringUtils.isEmpty(url)) {
            // 定义AgentWeb
            AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                    .setAgentWebParent(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator();
            // Main-frame load errors show the agentweb_error_page layout.
            builder.setMainFrameErrorView(R.layout.agentweb_error_page, -1);
            AgentWeb.PreAgentWeb preAgentWeb = builder.createAgentWeb();
            preAgentWeb.ready();
            // mAgentWeb stays null for an empty URL, which is why every later use checks it first.
            mAgentWeb = preAgentWeb.go(url);
        }
    }

    @Override
    protected void setOnClickBack() {
        // The screen closes only when there is no web view or back() returns false.
        if (mAgentWeb == null || !mAgentWeb.back()) {
            finish();
        }
    }

    /**
     * 重写返回键，使网页后退而非退出 APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means AgentWeb consumed the key, e.g. by going back a page; otherwise the
        // activity's normal handling runs.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            // Clears the web cache and destroys the web view before the activity itself is
            // destroyed.
            mAgentWeb.clearWebCache();
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

}
