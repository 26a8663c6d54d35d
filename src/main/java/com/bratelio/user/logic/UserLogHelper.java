/*
 * Sends one session record to the server through a process-wide singleton: the stored login time
 * paired with the current time as the logout time. setLoginTime must be called first; until then
 * UploadUserLogs does nothing.
 */
package com.bratelio.user.logic;

import com.bratelio.user.entity.Model;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserLogHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static UserLogHelper instance = null;
    public String loginTime;

    public static UserLogHelper getInstance() {
        if (instance == null) {
            synchronized (UserLogHelper.class) {
                if (instance == null) {
                    instance = new UserLogHelper();
                }
            }
        }
        return instance;
    }

    public void setLoginTime() {
        loginTime = Utils.getNowTime();
    }

    public void UploadUserLogs() {
        // loginTime is not cleared after sending, so each later call reports the same login time
        // with a new logout time.
        if (StringUtils.isEmpty(loginTime)){
            return;
        }
        Map<String, String> map = new HashMap<>();
        //登录时间
        map.put("loginTime",loginTime);
        //注销时间
        map.put("logoutTime",Utils.getNowTime());
        OkHttp.getInstance().post("https://app.example/api/v1/user/upload/logs", map, new ResultCallback<Model>() {
            @Override
            public void onSuccess(Model result) { }
            @Override
            public void onFailure(String errorMsg) { }
        });
    }
}
