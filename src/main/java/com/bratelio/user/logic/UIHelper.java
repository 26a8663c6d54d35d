/*
 * Groups static helpers that talk to the backend through the shared OkHttp client and keep small
 * results in shared preferences via TasksUtils: a one-time device report, a stored temporary scene
 * id, file upload, ads with an optional cached list, and a scene sort request that posts a refresh
 * event when done. It also reshapes category lists in memory by building a parent/child tree and
 * flagging selected items. It sorts scene lists by a numeric mode, copies a scene without its
 * children, and opens a shop page in an installed app or an in-app browser.
 */
package com.bratelio.user.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Ad;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.entity.model.UploadFile;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.TasksUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UIHelper {

    public static final String TAOBAO_APP_PACKAGE_NAME = "com.taobao.taobao";
    public static final String TAOBAO_STORE_URL = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=114006803";
    public static final String TAOBAO_STORE_HTTP_URL = "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=114006803";
    /**
     * Kept in memory only, so it resets when the process restarts; it is set only after a
     * successful report, so a failed report is tried again on the next call.
     */
    private static boolean isUploadDevice = false;

    public static void UploadUserDevice(Context context) {
        if (isUploadDevice) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        //app版本号
        map.put("appVersion", SystemUtils.getVerName(context));
        //Android 版本号
        map.put("androidVersion", SystemUtils.getSystemVersion());
        //下载渠道
        map.put("downloadChannel", SystemUtils.getChannel(context));
        //手机型号
        map.put("phoneModel", SystemUtils.getDeviceModel());
        //手机品牌
        map.put("phoneCompany", SystemUtils.getDeviceBrand());
        OkHttp.getInstance().post("https://app.example/api/v1/user/upload/device", map, new ResultCallback<Model>() {
            @Override
            public void onSuccess(Model result) {
                isUploadDevice = true;
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    public static void createTempStation() {
        // The stored scene id acts as a guard: a request is made only when none has been saved
        // yet, and a failed request saves nothing, so the next call tries again.
        String tempStationId = (String) TasksUtils.getDataFromSp("TempStation");
        if (!StringUtils.isEmpty(tempStationId)) {
            return;
        }
        OkHttp.getInstance().get("https://app.example/api/v1/user/scene/tempstation", null, new ResultCallback<Scene>() {
            @Override
            public void onSuccess(Scene result) {
                if (result != null) {
                    TasksUtils.saveDataToSp("TempStation", result.getSceneId());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 上传文件
     */
    public static void uploadFile(File file, ResultCallback<UploadFile> callback) {
        Map<String, String> map = new HashMap<>();
        // Every upload goes under the same fixed server path, and the caller's callback receives
        // the result as the client delivers it.
        map.put("path", "user/annex");
        OkHttp.getInstance().upload("https://app.example/api/v1/file/upload", map, file, callback);
    }

    /**
     * 获取广告
     */
    public static void getAd(int position, boolean isCache, Callback<Ad> callback) {
        // With isCache set, a non-empty cached list answers the request and no network call is
        // made; a missing or empty cache falls through to a fresh fetch.
        if (isCache) {
            //广告数据
            List<Ad> adList = (List<Ad>) TasksUtils.getDataFromSp("AdList");
            if (adList != null && !adList.isEmpty()) {
                for (Ad ad : adList) {
                    if (position == ad.getPosition()) {
                        callback.onCallback(ad);
                        break;
                    }
                }
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("publish", "true");
        OkHttp.getInstance().get("https://app.example/api/v1/ad/list", map, new ResultCallback<List<Ad>>() {
            @Override
            public void onSuccess(List<Ad> result) {
                // The fresh list is cached before it is searched, so later cached calls reuse it
                // whichever position they ask for.
                TasksUtils.saveDataToSp("AdList", result);
                if (result == null || result.isEmpty()) {
                    callback.onCallback(null);
                    return;
                }
                for (Ad ad : result) {
                    if (position == ad.getPosition()) {
                        callback.onCallback(ad);
                        return;
                    }
                }
                // On this path the callback gets exactly one call: the first ad whose position
                // matches, or null for an empty list or no match.
                callback.onCallback(null);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure null is stored under the cache key before reporting no ad.
                TasksUtils.saveDataToSp("AdList", null);
                callback.onCallback(null);
            }
        });
    }

    /**
     * Builds a tree in place: each item gets as children every item whose parentId equals its
     * classifyId, and only items with an empty parentId are returned as roots. For example, A (id
     * 1, no parent) and B (id 2, parent 1) give [A], with A's children [B] and B's children empty.
     * The list is scanned once per item, so cost grows with the square of its size; null or empty
     * input returns null.
     */
    public static List<Classify> listToMap(List<Classify> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<Classify> collList = new ArrayList<>();
        for (Classify classify : list) {
            classify.setChildren(findClassifyChild(classify, list));
            if (StringUtils.isEmpty(classify.getParentId())) {
                collList.add(classify);
            }
        }
        return collList;
    }

    private static List<Classify> findClassifyChild(Classify classify, List<Classify> list) {
        List<Classify> collList = new ArrayList<>();
        for (Classify item : list) {
            // Each classifyId must be non-null, since equals is called on it.
            if (classify.getClassifyId().equals(item.getParentId())) {
                collList.add(item);
            }
        }
        return collList;
    }

    /**
     * Marks in place every item of allClassify whose id appears in selectedClassify; flags already
     * set are never cleared, and the same list object is returned.
     */
    public static List<Classify> setSelectedClassify(List<Classify> allClassify, List<Classify> selectedClassify) {
        if (selectedClassify == null || selectedClassify.isEmpty()
                || allClassify == null || allClassify.isEmpty()) {
            return allClassify;
        }
        for (Classify allItem : allClassify) {
            for (Classify selectedItem : selectedClassify) {
                if (selectedItem.getClassifyId().equals(allItem.getClassifyId())) {
                    allItem.setSelected(Boolean.TRUE);
                }
            }
        }
        return allClassify;
    }

    /**
     * 场景子集排序
     */
    public static List<Scene> sortSceneChildren(int sortId, List<Scene> list) {
        // Lists of fewer than two items are returned as they are; otherwise the given list itself
        // is sorted and returned.
        if (list == null || list.isEmpty() || list.size() < 2) {
            return list;
        }
        Comparator<Scene> comparator = getSceneComparator(sortId);
        //未知排序方式时保持原顺序
        if (comparator == null) {
            return list;
        }
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * 0 is createTime ascending, 1 is createTime descending, 2 is updateTime ascending, 3 is
     * updateTime descending and 4 is sortId ascending. Any other value gives null. The time fields
     * must be non-null. Equal values compare as 0, so the sort keeps their order.
     */
    private static Comparator<Scene> getSceneComparator(int sortId) {
        // For example, with create times 9:00, 8:00 and 10:00, mode 1 yields 10:00, 9:00, 8:00,
        // because the earlier of two times compares as greater and moves later.
        switch (sortId) {
            case 0:
                return (o1, o2) -> {
                    if (o1.getCreateTime().after(o2.getCreateTime())) {
                        return 1;
                    }
                    return o1.getCreateTime().equals(o2.getCreateTime()) ? 0 : -1;
                };
            case 1:
                return (o1, o2) -> {
                    if (o1.getCreateTime().before(o2.getCreateTime())) {
                        return 1;
                    }
                    return o1.getCreateTime().equals(o2.getCreateTime()) ? 0 : -1;
                };
            case 2:
                return (o1, o2) -> {
                    if (o1.getUpdateTime().after(o2.getUpdateTime())) {
                        return 1;
                    } else {
                        return o1.getUpdateTime().equals(o2.getUpdateTime()) ? 0 : -1;
                    }
                };
            case 3:
                return (o1, o2) -> {
                    if (o1.getUpdateTime().before(o2.getUpdateTime())) {
                        return 1;
                    }
                    return o1.getUpdateTime().equals(o2.getUpdateTime()) ? 0 : -1;
                };
            case 4:
                return (o1, o2) -> {
                    if (o1.getSortId() > o2.getSortId()) {
                        return 1;
                    }
                    return o1.getSortId() == o2.getSortId() ? 0 : -1;
                };
            default:
                return null;
        }
    }

    /**
     * Asks the server to store sortId as the scene's sort mode. mContext must be a BaseActivity,
     * because both callbacks cast it to close its wait dialog; only success posts an
     * EventSceneTree so listeners reload the scene tree.
     */
    public static void getSortSceneDetails(Context mContext, String sceneId, int sortId) {
        Map<String, String> map = new HashMap<>();
        //场景标识
        map.put("sceneId", sceneId);
        //排序标识
        map.put("sortMode", sortId + "");
        OkHttp.getInstance().put("https://app.example/api/v1/user/scene/sort", map, new ResultCallback<Model>() {
            @Override
            public void onSuccess(Model result) {
                ((BaseActivity) mContext).dismissWaitDialog();
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
            }

            @Override
            public void onFailure(String errorMsg) {
                ((BaseActivity) mContext).dismissWaitDialog();
            }
        });
    }

    public static Scene getCloneScene(Scene scene) {
        if (scene == null) {
            return null;
        }
        // The copy's children are set to null, so it carries no child list.
        Scene sceneClone = (Scene) scene.clone();
        sceneClone.setChildren(null);
        return sceneClone;
    }

    /**
     * 打开淘宝
     */
    public static void openTaobaoStore(Activity activity, String title) {
        // When the shop app is installed, the view intent uses that app's own URI scheme and names
        // its shop activity directly; otherwise the same shop opens over HTTP in BrowserActivity.
        boolean isTaobaoInstalled = SystemUtils.checkAppInstalled(activity, TAOBAO_APP_PACKAGE_NAME);
        if (isTaobaoInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(TAOBAO_STORE_URL);
            intent.setData(uri);
            // NEW_TASK lets the other app's activity start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(TAOBAO_APP_PACKAGE_NAME, "com.taobao.android.shop.activity.ShopHomePageActivity");
            activity.startActivity(intent);
        } else {
            BrowserActivity.start(activity, title, TAOBAO_STORE_HTTP_URL);
        }
    }

}
