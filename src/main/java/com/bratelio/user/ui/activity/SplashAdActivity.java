/*
 * Works like the plain splash, but the ad comes from an external splash-ad SDK and is shown only
 * when a remote switch allows it. When the fade starts, AdDisplayUpdateControl is asked for that
 * switch, and its callback writes displayAd. When the fade ends, the user goes to the guide, to
 * the main screen when offline, or into autoLogin. autoLogin always ends in loadSplashAd. If
 * displayAd is not set, loadSplashAd opens the main screen. Otherwise it builds the SDK ad over
 * the container set up in setDefautConfig. It then preloads the ad at once, or after asking for
 * any missing runtime permissions. When the ad closes or fails, the app goes to the main screen.
 */
package com.bratelio.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.SplashAdListener;
import cn.net.dalralor.adsdk.ad.SplashAd;

import com.bratelio.user.R;
import com.bratelio.user.entity.model.Login;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.AdDisplayUpdateControl;
import com.bratelio.user.logic.UserLogHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.NetworkUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.log.KLog;
import com.qmuiteam.qmui.widget.QMUILoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdActivity extends Activity
{
    /**
     * Filled in loadSplashAd with the entries of PERMISSIONS that are not yet granted; an empty
     * list means the ad can preload at once.
     */
    private List<String> permissionList = new ArrayList<>();
    private static final String[] PERMISSIONS =
            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * Kept as a field because the permission result callback later calls preload on this same
     * instance.
     */
    private SplashAd nxSplash;
    /**
     * container and skipView are looked up in setDefautConfig during onCreate, well before
     * loadSplashAd needs them.
     */
    private ViewGroup container;
    private TextView skipView;
    /**
     * Stays false until the AdDisplayUpdateControl callback sets it; if no answer has come by the
     * time loadSplashAd runs, no ad is shown.
     */
    private boolean displayAd;
    private QMUILoadingView loadingView;               //登录加载动画

    // 自动登录
    private void autoLogin()
    {
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        String mobile = Account.getInstance().getMobile();
        String password = Account.getInstance().getPassword();
        // Without stored credentials, no request is sent and the flow goes straight to
        // loadSplashAd.
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(password))
        {
            loadingView.setVisibility(View.GONE);
            loadSplashAd();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // Both callbacks end in loadSplashAd, so a failed login does not stop the launch.
        OkHttp.getInstance().post("https://app.example/api/v1/user/login", params, new ResultCallback<Login>()
        {
            // 接口失败回调
            @Override
            public void onFailure(String msg)
            {
                ToastUtils.show(msg);
                Account.getInstance().logout();
                loadingView.setVisibility(View.GONE);
                loadSplashAd();
            }

            // 接口响应正常
            @Override
            public void onSuccess(Login response)
            {
                Account.getInstance().setLogin(true);
                Account.getInstance().setUserId(response.getUserId());
                Account.getInstance().setToken(response.getToken());

                // Only a successful login records the login time with UserLogHelper; the failure
                // path does not.
                UserLogHelper.getInstance().setLoginTime();
                loadingView.setVisibility(View.GONE);
                loadSplashAd();
            }
        });
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd()
    {
        // With the ad switch off, no SDK object is made and the user goes straight to the main
        // screen.
        if (!displayAd)
        {
            startActivity(MainActivity.class);
            return;
        }
        // Runtime permission checks apply only from API 23; on older versions the list stays empty
        // and preload runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (String permission : PERMISSIONS)
            {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    // 进入到这里代表没有权限.
                    permissionList.add(permission);
                }
            }
        }
        // The listener drives the rest of the splash: loading shows the ad and its skip view, a
        // tick updates the label, and closing or an error opens MainActivity.
        nxSplash = new SplashAd(this, container, "YOUR_SPLASH_AD_ID", new SplashAdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // skipView is null unless the intent carried custom_skip_btn=true, so every use of
                // it is guarded.
                if (skipView != null)
                {
                    skipView.setVisibility(View.VISIBLE);
                }
                nxSplash.show();
            }

            @Override
            public void onAdShow()
            {

            }

            @Override
            public void onAdTick(int millisUntilFinished)
            {
                if (skipView != null)
                {
                    // The remaining time from the SDK's tick is formatted into the
                    // splash_skip_text resource string.
                    skipView.setText(String.format(SplashAdActivity.this.getString(R.string.splash_skip_text), millisUntilFinished));
                }

            }

            @Override
            public void onAdSkip()
            {
            }

            @Override
            public void onAdClicked()
            {

            }

            @Override
            public void onAdClosed()
            {
                // Closing the ad ends the splash and opens the main screen.
                startActivity(MainActivity.class);
            }

            @Override
            public void onError(AdError adError)
            {
                // An ad error is logged with its code and message, then the app moves on, so a
                // failed ad never leaves the user stuck on the splash.
                KLog.e("splash onError " + adError.getCode() + " " + adError.getMessage());
                startActivity(MainActivity.class);
            }
        });
        nxSplash.setSkipView(skipView, 5000);
        // If any permission is missing, preload() waits for onRequestPermissionsResult with request code
        // 1; otherwise it is called here directly.
        if (!permissionList.isEmpty())
        {
            // Request code 1 is the value onRequestPermissionsResult checks before it preloads the
            // ad.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else
        {
            nxSplash.preload();
        }
    }


    /**
     * Every exit finishes the splash so Back cannot return to it; CLEAR_TOP removes any screens
     * above an existing instance of the target.
     */
    private void startActivity(Class<?> clazz)
    {
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Must run before loadSplashAd, because the SplashAd is built on container and may be given
     * skipView.
     */
    private void setDefautConfig()
    {
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        // The custom skip view is used only when the launching intent asks for it; otherwise
        // skipView stays null.
        if (getIntent().getBooleanExtra("custom_skip_btn", false))
        {
            skipView = (TextView) findViewById(R.id.skip_view);
            skipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 用于开启全屏模式，必须在setContentView方法前调用
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = View.inflate(this, R.layout.activity_splash_ad, null);
        setContentView(view);
        // An empty or missing VerName sends the user to the guide screen instead of logging in.
        String verName = (String) TasksUtils.getDataFromSp("VerName");
        AlphaAnimation animation = new AlphaAnimation(0.6f, 1.0f);
        animation.setDuration(1500);
        view.startAnimation(animation);
        animation.setAnimationListener(new AlphaAnimation.AnimationListener()
        {

            // The ad switch request starts with the fade, so its answer can arrive during the 1500
            // ms animation, before onAnimationEnd reads displayAd.
            @Override
            public void onAnimationStart(Animation animation)
            {
                // 获取广告展示开关
                new AdDisplayUpdateControl(SplashAdActivity.this, result -> displayAd = result);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (StringUtils.isEmpty(verName))
                {
                    startActivity(GuideActivity.class);
                } else
                {
                    // Offline skips both the login and the ad and goes straight to the main
                    // screen.
                    if (!NetworkUtils.isConnected())
                    {
                        ToastUtils.show("请检查网络设置");
                        startActivity(MainActivity.class);
                        return;
                    }
                    autoLogin();
                }
            }
        });

        // Runs during onCreate, so container is set long before the animation ends and
        // loadSplashAd uses it.
        setDefautConfig();
    }

    /**
     * Back and Home keys are always consumed here, and the screen finishes on them only when
     * needFinish is true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            if (needFinish)
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts as false, so by default those keys do nothing on this screen.
     */
    boolean needFinish = false;

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read; preload() runs whenever request code 1 comes back, granted or
        // not.
        if (1 == requestCode)
        {
            nxSplash.preload();
        }
    }
}
