/*
 * Supplies a per-install device id. The first getUdid call reads it from the SDK preferences, or
 * creates and commits a random UUID; later calls return the cached value.
 */
package cn.net.dalralor.adsdk;

import java.util.UUID;

import cn.net.dalralor.adsdk.library.utils.SPUtil;

/**
 * The device's id for the ad server: made once and kept in the SDK's preferences.
 */
public class DeviceInfo {
    public static DeviceInfo instance;
    public String udid;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public synchronized String getUdid() {
        if (udid == null) {
            // Requires NxAdSdk.init to have set the context before the first call.
            SPUtil sp = SPUtil.getInstance(NxAdSdk.getInstance().context);
            udid = sp.getString("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                sp.putAndCommit("udid", udid);
            }
        }
        return udid;
    }
}
