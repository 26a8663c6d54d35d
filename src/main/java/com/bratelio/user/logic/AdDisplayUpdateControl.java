/*
 * Decides whether the ad and update prompt is shown, and reports the answer once through the
 * Boolean callback. Work starts in the constructor. It first marks the ShowAdUpdateAppStore flag
 * true, then either answers true at once or asks the server.
 */
package com.bratelio.user.logic;

import android.content.Context;

import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.model.AdShow;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.TasksUtils;

public class AdDisplayUpdateControl {

    private Context context;
    private Callback<Boolean> callback;

    public AdDisplayUpdateControl(Context context, Callback<Boolean> callback) {
        this.context = context;
        this.callback = callback;
        getShowAd();
    }

    private void getShowAd() {
        TasksUtils.saveDataToSp("ShowAdUpdateAppStore", true);
        String channel = SystemUtils.getChannel(context);
        // An empty channel, or one equal to the fixed channel string, skips the request and
        // answers true.
        if (StringUtils.isEmpty(channel) || "bratelio".equals(channel)) {
            callback.onCallback(true);
            return;
        }
        OkHttp.getInstance().get("http://app.backend-service.example/api/v1/ad/user/show/get"
                , null, new ResultCallback<AdShow>() {
                    @Override
                    public void onFailure(String msg) {
                        callback.onCallback(true);
                    }

                    @Override
                    public void onSuccess(AdShow result) {
                        // Only an explicit not-show reply stores false and answers false; a null
                        // body or a network failure both answer true.
                        if (result != null && !result.isShowAd()) {
                            TasksUtils.saveDataToSp("ShowAdUpdateAppStore", false);
                            callback.onCallback(false);
                        } else {
                            callback.onCallback(true);
                        }
                    }
                });
    }
}
