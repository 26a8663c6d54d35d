/*
 * Turns scene-id paths into readable name paths and tracks the scenes a user has navigated into.
 * setSceneHashMap must run first: it rebuilds an id-to-name map from the whole scene tree, and
 * until then getPathName returns an empty string. A stack of scene ids grows with addStackPath and
 * shrinks with removeStackPath. getStackPath renders that stack as a slash path, starting from the
 * first id pushed.
 */
package com.bratelio.user.logic;

import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ScenePathHelper {
    private static volatile ScenePathHelper instance;
    private HashMap<String, String> sceneHashMap;
    /**
     * Navigation stack of scene ids, created on the first addStackPath; the other methods handle
     * it still being null.
     */
    private Stack<String> sceneStackPath;

    public static ScenePathHelper getInstance() {
        if (instance == null) {
            synchronized (ScenePathHelper.class) {
                if (instance == null) {
                    instance = new ScenePathHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Depth-first over the whole tree; a repeated id keeps the name seen last.
     */
    private void setSceneHashMapName(List<Scene> sceneList) {
        if (sceneList == null || sceneList.isEmpty()) {
            return;
        }
        for (Scene scene : sceneList) {
            sceneHashMap.put(scene.getSceneId(), scene.getName());
            setSceneHashMapName(scene.getChildren());
        }
    }

    public void addStackPath(Scene scene) {
        if (sceneStackPath == null) {
            // The lock is the Stack class object, so it is shared with any other code that
            // synchronizes on it.
            synchronized (Stack.class) {
                if (sceneStackPath == null) {
                    sceneStackPath = new Stack<>();
                }
            }
        }
        if (scene != null) {
            sceneStackPath.push(scene.getSceneId());
        }
    }

    public void clearStackPath() {
        if (sceneStackPath != null) {
            sceneStackPath.clear();
        }
    }

    public String getPathName(String scenePath) {
        if (StringUtils.isEmpty(scenePath) || sceneHashMap == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Splitting "/1/2" yields "", "1" and "2". The empty first segment finds no name and is
        // skipped, so with 1 named Home and 2 named Room the result is "/Home/Room". Ids without a
        // name are dropped.
        String[] scenePathArray = scenePath.split("/");
        if (scenePathArray == null || scenePathArray.length == 0) {
            return "";
        }
        for (String key : scenePathArray) {
            String name = sceneHashMap.get(key);
            if (!StringUtils.isEmpty(name)) {
                sb.append("/");
                sb.append(name);
            }
        }
        return sb.toString();
    }

    public String getStackPath() {
        if (sceneStackPath == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator iterator = sceneStackPath.iterator();
        while (iterator.hasNext()) {
            // Stack iterates from the bottom (first pushed) to the top, so pushing "a" and then
            // "b" gives "/a/b".
            sb.append("/").append((String) iterator.next());
        }
        return sb.toString();
    }

    public int getStackPathSize() {
        if (sceneStackPath == null) {
            return 0;
        }

        return sceneStackPath.size();
    }

    public void removeStackPath() {
        if (sceneStackPath != null && sceneStackPath.size() > 0) {
            sceneStackPath.pop();
        }
    }

    public void setSceneHashMap(List<Scene> sceneList) {
        if (sceneList == null) {
            return;
        }
        if (sceneHashMap == null) {
            sceneHashMap = new HashMap<>();
        }
        // Clearing first keeps ids that are gone from the new tree from lingering.
        sceneHashMap.clear();
        setSceneHashMapName(sceneList);
    }
}
