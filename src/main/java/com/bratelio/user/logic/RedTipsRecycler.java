/*
 * Decides whether a recycler red tip should show, using a map persisted under "RecyclerHashMap"
 * and a last-use time stored under "LastUseTime". getRecyclerTips answers true at once when the
 * map has any entry. Otherwise it needs a stored last-use time at least 14 whole days old, then
 * asks the server whether the recycler has data, and stores a marker key when it does.
 * saveLastUseTime records the time that this check measures against. removeChildKey prunes map
 * keys that no longer match any scene in a given list. The map is loaded lazily and saved after
 * every change.
 */
package com.bratelio.user.logic;

import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.model.ReyclerData;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.log.KLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RedTipsRecycler {

    /**
     * Marker key, stored with an empty value when the server reports recycler data after 14 or
     * more idle days; its presence makes the map non-empty.
     */
    public static final String RECYCLER_UP_14_DAY_NO_CLICK = "RecyclerUp14DayNoClick";
    private static volatile RedTipsRecycler instance;
    /**
     * Latest tip decision, written by getRecyclerTips both on the quick path and after the server
     * reply.
     */
    private boolean openRecyclerTips;
    private HashMap<String, String> recyclerHashMap;

    public static RedTipsRecycler getInstance() {
        if (instance == null) {
            synchronized (RedTipsRecycler.class) {
                if (instance == null) {
                    instance = new RedTipsRecycler();
                }
            }
        }
        return instance;
    }

    private void initRecyclerHashMap() {
        if (recyclerHashMap == null) {
            recyclerHashMap = (HashMap<String, String>) TasksUtils.getDataFromSp("RecyclerHashMap");
        }

        if (recyclerHashMap == null) {
            recyclerHashMap = new HashMap<>();
        }
    }

    /**
     * Compares the key against the ids of the list's own scenes only; children are not searched.
     */
    private boolean isSceneListContainsKey(String key, List<Scene> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (Scene scene : list) {
            if (key.equals(scene.getSceneId())) {
                return true;
            }
        }
        return false;
    }

    public void clearRecycler() {
        initRecyclerHashMap();
        recyclerHashMap.clear();
        TasksUtils.saveDataToSp("RecyclerHashMap", recyclerHashMap);
    }

    /**
     * On the path where no last-use time is stored, the callback is not called at all; on the
     * other paths it gets a single answer, possibly later, from the network thread.
     */
    public void getRecyclerTips(Callback<Boolean> callback) {
        initRecyclerHashMap();
        // The assignment inside the condition records the tip state whether or not the map is
        // empty.
        if (openRecyclerTips = !isRecyclerEmpty()) {
            callback.onCallback(true);
        } else {
            final Date lastUseTime = (Date) TasksUtils.getDataFromSp("LastUseTime");
            if (lastUseTime == null) {
                return;
            }
            final Date nowTime = new Date();
            // milliseconds per day
            final int lastUseDay = (int) ((nowTime.getTime() - lastUseTime.getTime()) / 86400000L);
            KLog.e("lastUseTime = " + lastUseTime.getTime() + "，nowTime = " + nowTime.getTime() + "，lastUseDay = " + lastUseDay);
            // Fewer than 14 idle days answers false without a network request.
            if (lastUseDay < 14) {
                callback.onCallback(false);
                return;
            }
            OkHttp.getInstance().get("http://api.example/api/v1/user/scene/recycler/hasdata", null, new ResultCallback<ReyclerData>() {
                @Override
                public void onSuccess(ReyclerData reyclerData) {
                    if (reyclerData == null) {
                        if (callback != null) {
                            callback.onCallback(false);
                        }
                        return;
                    }
                    // lastUseDay >= 14 already holds on this path, so the outcome rests on the
                    // server flag.
                    openRecyclerTips = reyclerData.isRecyclerHasData() && (lastUseDay >= 14);

                    // Storing the marker makes the next getRecyclerTips answer true from the map
                    // without a request; removing it restores the timed check.
                    if (openRecyclerTips) {
                        putData(RECYCLER_UP_14_DAY_NO_CLICK, "");
                    } else if (isContainsKey(RECYCLER_UP_14_DAY_NO_CLICK)) {
                        removeKey(RECYCLER_UP_14_DAY_NO_CLICK);
                    }

                    if (callback != null) {
                        callback.onCallback(openRecyclerTips);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
            });
        }
    }

    public boolean isContainsKey(String key) {
        initRecyclerHashMap();
        return recyclerHashMap.containsKey(key);
    }

    public boolean isRecyclerEmpty() {
        initRecyclerHashMap();
        return recyclerHashMap.isEmpty();
    }

    public void putData(String key, String value) {
        initRecyclerHashMap();
        recyclerHashMap.put(key, value);
        TasksUtils.saveDataToSp("RecyclerHashMap", recyclerHashMap);
    }

    /**
     * Null returns null. An empty list is returned without loading or saving the map. Otherwise
     * every map entry whose key matches no top-level scene id in the list is dropped, including
     * the marker key unless some scene has that id. The list itself is returned unchanged.
     */
    public List<Scene> removeChildKey(List<Scene> list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return list;
        }

        initRecyclerHashMap();

        Iterator iterator = recyclerHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            if (!isSceneListContainsKey(entry.getKey(), list)) {
                // Removing through the iterator is what allows deletion mid-loop without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }

        TasksUtils.saveDataToSp("RecyclerHashMap", recyclerHashMap);
        return list;
    }

    public void removeKey(String key) {
        initRecyclerHashMap();
        recyclerHashMap.remove(key);
        TasksUtils.saveDataToSp("RecyclerHashMap", recyclerHashMap);
    }

    /**
     * Sets the reference point for the 14-day idle check in getRecyclerTips.
     */
    public void saveLastUseTime() {
        TasksUtils.saveDataToSp("LastUseTime", new Date());
    }
}
