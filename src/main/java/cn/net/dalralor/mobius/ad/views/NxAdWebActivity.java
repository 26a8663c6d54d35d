/*
 * Shows a web page for the ad SDK under a title bar; the title and address come from the launching
 * intent's extras. A WebView built in code fills the container view and a progress bar tracks
 * loading. Back walks the page's own history first and closes the activity only when none is left,
 * and the WebView is destroyed with the activity.
 */
package cn.net.dalralor.mobius.ad.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratelio.user.R;

import ad.splash.id;

/**
 * The ad SDK's web page: a bar with back button and title (extra "web_title") over the page at
 * extra "web_link", with a progress bar while it loads.
 */
public class NxAdWebActivity extends Activity {
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is turned off before setContentView, because a window feature must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nx_ad_web);
        ((TextView) findViewById(id.toolbar_title_text)).setText(getIntent().getStringExtra("web_title"));
        findViewById(id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = findViewById(id.activity_nx_web_progress);

        // The WebView is made here rather than in the layout and is added to the container at full
        // size. A plain WebViewClient keeps followed links loading inside this view.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Loading to 40 shows the bar at 40%, and reaching 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        ((FrameLayout) findViewById(id.activity_nx_web_container)).addView(webView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra("web_link"));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
