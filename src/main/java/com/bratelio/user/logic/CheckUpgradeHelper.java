package com.bratelio.user.logic;

import android.content.Context;
import android.os.Environment;

import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.a_2;
import com.bratelio.user.R;
import com.bratelio.user.entity.model.Version;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CheckUpgradeHelper implements OnButtonClickListener, a_2 {

    private Context context;
    private e.a.a.g.a_2 manager;

    public CheckUpgradeHelper(Context context) {
        this.context = context;
    }

    public void checkVersion() {
        checkVersion(null);
    }

    public void checkVersion(ResultCallback<Version> result) {
        Map<String, String> param = new HashMap<>();
        param.put("verCode", SystemUtils.getVerCode(context) + "");
        param.put("channel", SystemUtils.getChannel(context));
        OkHttp.getInstance().get("http://app.backend-service.example/api/v1/version/check", param, new ResultCallback<Version>() {
            @Override
            public void onFailure(String msg) {
                if (result != null) {
                    result.onFailure(msg);
                }
            }

            @Override
            public void onSuccess(Version version) {
                CheckUpgradeHelper.this.downloadApk(version);
                if (result != null) {
                    result.onSuccess(version);
                }
            }
        });
    }

    private void downloadApk(Version version) {
        if (version == null) {
            return;
        }
        KLog.e(JsonUtils.toJson(version));

        e.a.a.f.a_2 updateConfig = new e.a.a.f.a_2();
        updateConfig.p(false);
        updateConfig.s(true);
        updateConfig.o(-1);
        updateConfig.v(true);
        updateConfig.u(true);
        updateConfig.q(version.isForce());
        updateConfig.n(this);
        updateConfig.t(this);
        String apkName = "BratelioUser_v" + version.getVerName() + ".apk";

        e.a.a.g.a_2 manager = e.a.a.g.a_2.m(context);
        this.manager = manager;
        manager.r(apkName);//带文件后缀名
        manager.s(Utils.checkUrl(version.getDownloadUrl()));
        manager.z(R.mipmap.ic_launcher);
        manager.y(true);
        manager.w(updateConfig);//设置下载的配置
        manager.t(version.getVerCode());
        manager.u(version.getVerName());
        manager.q(version.getDescription());
        manager.x(Environment.getExternalStorageDirectory() + "/Bratelio");
        manager.v("com.bratelio.user.fileprovider");
        manager.c();
    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    public void start() {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void cancel() {

    }
}
