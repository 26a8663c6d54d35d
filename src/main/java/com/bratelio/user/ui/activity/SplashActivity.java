/*
 * Runs the launch screen and chooses where the app goes next. After a 1.5 s fade-in, it sends the
 * user to the guide if no VerName is stored. Otherwise it goes straight to the main screen when
 * offline, or tries an automatic login with stored credentials. Whether that login works or not,
 * it then asks for an ad. With no ad it opens the main screen. With an ad it shows the image with
 * a skip button and a countdown. Every exit goes through startActivity(Class), which also finishes
 * the splash.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.bratelio.user.R;
import com.bratelio.user.entity.model.Ad;
import com.bratelio.user.entity.model.Login;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.NetworkUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUILoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: SplashActivity</p >
 * <p>Description: 启动页</p >
 */
public class SplashActivity extends Activity
{
    /**
     * Set when the user taps the ad or the skip button, so the countdown's finish does not start
     * MainActivity a second time.
     */
    private boolean isSkip;
    private QMUILoadingView loadingView;               //登录加载动画
    /**
     * The ad's countdown, cancelled when the splash is destroyed (e.g. left with back).
     */
    private CountDownTimer countDownTimer;

    // 自动登录
    private void autoLogin()
    {
        // The loading view is looked up only here, the first point where it is needed.
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        String mobile = Account.getInstance().getMobile();
        String password = Account.getInstance().getPassword();
        // With no stored mobile or password, no request is sent and the flow moves straight on to
        // the ad.
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(password))
        {
            loadingView.setVisibility(View.GONE);
            getAdList();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // Both callbacks end in getAdList, so the splash moves on whatever the login result is.
        OkHttp.getInstance().post("https://app.example/api/v1/user/login", params, new ResultCallback<Login>()
        {
            // 接口失败回调
            @Override
            public void onFailure(String msg)
            {
                ToastUtils.show(msg);
                // A failed login shows the message and logs the account out, then carries on
                // exactly like a success.
                Account.getInstance().logout();
                loadingView.setVisibility(View.GONE);
                getAdList();
            }

            // 接口响应正常
            @Override
            public void onSuccess(Login response)
            {
                // On success the login flag, user id and token from the response are stored in
                // Account before the ad is fetched.
                Account.getInstance().setLogin(true);
                Account.getInstance().setUserId(response.getUserId());
                Account.getInstance().setToken(response.getToken());
                loadingView.setVisibility(View.GONE);
                getAdList();
            }
        });
    }

    // 获取广告
    private void getAdList()
    {
        UIHelper.getAd(1, false, ad ->
        {
            // Left with back while the login or the ad list was on its way: nothing opens.
            if (isFinishing())
            {
                return;
            }
            // No ad goes straight to the main screen, and the splash finishes.
            if (ad == null)
            {
                startActivity(MainActivity.class);
            } else
            {
                setAdView(ad);
            }
        });
    }

    // 设置广告图
    private void setAdView(final Ad ad)
    {
        // An ad with no url is treated as no ad, since tapping the image would open that url.
        if (ad == null || ad.getUrl() == null)
        {
            startActivity(MainActivity.class);
            return;
        }
        //广告信息非空，加载广告
        ViewStub stub = findViewById(R.id.adViewStub);
        // A ViewStub leaves the hierarchy once inflated, so a second call finds null here and does
        // nothing instead of inflating twice.
        if (stub == null)
        {
            return;
        }
        stub.inflate();
        ImageView adImage = findViewById(R.id.ivAdbg);
        adImage.setVisibility(View.VISIBLE);
        // Tapping the ad starts MainActivity and then opens the ad's url in BrowserActivity on top
        // of it.
        adImage.setOnClickListener(v ->
        {
            isSkip=true;
            startActivity(MainActivity.class);
            BrowserActivity.start(SplashActivity.this, ad.getName(), ad.getUrl());
        });
        ImageProxy.getInstance().loadOnceOriginal(this, adImage, ad.getCover(), 0);
        final Button btSkip = findViewById(R.id.btSkip);
        btSkip.setVisibility(View.VISIBLE);
        btSkip.setOnClickListener(v ->
        {
            isSkip=true;
            startActivity(MainActivity.class);
        });
        // 5120 ms with a 1000 ms tick: the first label is 5120/1000 = 5, so it reads "5s跳过" and
        // then counts down. The extra 120 ms keeps integer division from showing 4 if the first
        // tick arrives a little late.
        countDownTimer = new CountDownTimer(5120, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                btSkip.setText((millisUntilFinished/1000)+"s跳过");
            }

            public void onFinish()
            {
                // If the user already skipped or tapped the ad, the main screen is already open
                // and is not started again.
                if(!isSkip){
                    btSkip.setVisibility(View.GONE);
                    startActivity(MainActivity.class);
                }
            }

        }.start();
    }

    @Override
    protected void onDestroy()
    {
        // The timer exists only if an ad was shown; cancelling it stops onFinish from opening
        // MainActivity after the splash is gone.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every exit from the splash finishes it, so Back cannot return to it; CLEAR_TOP removes any
     * screens above an existing instance of the target.
     */
    private void startActivity(Class<?> clazz)
    {
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 用于开启全屏模式，必须在setContentView方法前调用
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        String verName = (String) TasksUtils.getDataFromSp("VerName");
        // The view fades from 60% to full opacity over 1500 ms, and the next screen is chosen only
        // when the fade ends.
        AlphaAnimation animation = new AlphaAnimation(0.6f, 1.0f);
        animation.setDuration(1500);
        view.startAnimation(animation);
        animation.setAnimationListener(new AlphaAnimation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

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
    }
}
