/*
 * Sets up process-wide services once, when the application process starts. It first stores itself
 * in a static field so code without a Context can reach it. It then initialises local storage,
 * logging, a shared HTTP client, screen scaling, crash handling and crash reporting, and two
 * third-party SDKs. Every step runs on the main thread inside onCreate, in the order written.
 */
package com.bratelio.user.app;

import android.app.Application;
import android.content.Context;

import cn.net.dalralor.adsdk.ad.AdSdkInitializer;

import com.bratelio.user.R;
import com.bratelio.user.logic.CrashHandler;
import com.bratelio.user.utils.log.KLog;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.OkHttpClient;

public class AppContext extends Application {
    /**
     * Null until onCreate runs. After that it holds this Application, which lives as long as the
     * process and so outlives every Activity.
     */
    private static Context appContext;

    /**
     * Returns null if it is read before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialiser, so each later step, and anything it calls back into,
        // can already use getAppContext.
        appContext = this;
        //初始化Hawk
        Hawk.init(this).build();
        //isDebug为true，启用log
        KLog.init(false, "Bratelio");
        //初始化OkHttp的默认配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //读取超时
        builder.readTimeout(15, TimeUnit.SECONDS);
        //写入超时
        builder.writeTimeout(15, TimeUnit.SECONDS);
        //连接超时
        builder.connectTimeout(15, TimeUnit.SECONDS);
        //初始化网络请求配置
        OkGo httpManager = OkGo.getInstance();
        // Read, write and connect each get their own 15-second limit. Because each phase is timed
        // separately, one slow request can take longer than 15 s in total.
        httpManager.setOkHttpClient(builder.build());
        // The client with these timeouts is installed on the shared OkGo singleton, so every
        // request sent through OkGo uses it.
        httpManager.init(this);
        //初始化屏幕适配
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(true).setSupportSP(true)
                .setDesignSize(1080, 1920);
        //初始化全局崩溃处理器
        CrashHandler.getInstance().init(appContext);
        //初始化bugly,建议在测试阶段建议设置成true，发布时设置为false。
        // Crash reports go to the server that server_url names.
        CrashReport.setServerUrl(getString(R.string.server_url) + "/bugly");
        // The server URL is set in the line above, before this call. The last argument, false,
        // leaves crash reporting out of its debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //初始化京东联盟相关配置
        KeplerApiManager.asyncInitSdk(this,
                "YOUR_KEPLER_APP_KEY",
                "YOUR_KEPLER_APP_SECRET",
                new AsyncInitListener() {
                    @Override
                    public void onFailure() {
                        // Only logs the failure. Startup carries on, and nothing here retries the
                        // SDK initialisation.
                        KLog.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }

                    @Override
                    public void onSuccess() {
                        // Success is also logged at error level, through the same KLog call as the
                        // failure case.
                        KLog.e("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }
                });
        //初始化广告sdk
        AdSdkInitializer.init(this, "YOUR_AD_APP_ID", true);
    }

}
