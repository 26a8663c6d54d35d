/*
 * Keeps a persisted map from keys to slash-separated scene path strings, stored under
 * "TempStationHashMap", loaded on first use and saved after every change. Lookups scan the stored
 * paths to find whether a scene id appears, and under which key.
 */
package com.bratelio.user.logic;

import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RedTipsTempStation {
    private static volatile RedTipsTempStation instance;
    /**
     * Values are scene paths such as "/a/b" and may be null; the lookups skip null values.
     */
    private HashMap<String, String> tempHashMap;

    public static RedTipsTempStation getInstance() {
        if (instance == null) {
            synchronized (RedTipsTempStation.class) {
                if (instance == null) {
                    instance = new RedTipsTempStation();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored map once; an empty map replaces a missing one, so later calls never see
     * null.
     */
    private void initTempHashMap() {
        if (tempHashMap == null) {
            tempHashMap = (HashMap<String, String>) TasksUtils.getDataFromSp("TempStationHashMap");
        }

        if (tempHashMap == null) {
            tempHashMap = new HashMap<>();
        }
    }

    public void clearTempStation() {
        initTempHashMap();
        tempHashMap.clear();
        TasksUtils.saveDataToSp("TempStationHashMap", tempHashMap);
    }

    /**
     * Returns the key of the first entry whose path contains "/" plus the id, e.g. id "b" matches
     * "/a/b". HashMap order is unspecified, so when several entries match, which key comes back is
     * not fixed.
     */
    public String getPathContainsIdKey(String sceneId) {
        if (StringUtils.isEmpty(sceneId)) {
            return null;
        }

        initTempHashMap();
        if (tempHashMap.isEmpty()) {
            return null;
        }

        Iterator iterator = tempHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            String scenePathId = entry.getValue();
            if (scenePathId != null && scenePathId.contains("/" + sceneId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean isContainsKey(String key) {
        initTempHashMap();
        return tempHashMap.containsKey(key);
    }

    /**
     * Tests the bare id, without the leading slash that getPathContainsIdKey adds, as a substring
     * of each stored path.
     */
    public boolean isPathContainsId(String sceneId) {
        if (StringUtils.isEmpty(sceneId)) {
            return false;
        }

        initTempHashMap();
        if (tempHashMap.isEmpty()) {
            return false;
        }

        Iterator iterator = tempHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            String scenePathId = ((Map.Entry<String, String>) iterator.next()).getValue();
            if (scenePathId != null && scenePathId.contains(sceneId)) {
                return true;
            }
        }

        return false;
    }

    public boolean isTempStationEmpty() {
        initTempHashMap();
        return tempHashMap.isEmpty();
    }

    public void putData(String key, String value) {
        initTempHashMap();
        tempHashMap.put(key, value);
        TasksUtils.saveDataToSp("TempStationHashMap", tempHashMap);
    }

    /**
     * Saves even when the key was absent.
     */
    public void removeKey(String key) {
        initTempHashMap();
        tempHashMap.remove(key);
        TasksUtils.saveDataToSp("TempStationHashMap", tempHashMap);
    }
}
