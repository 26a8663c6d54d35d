/*
 * Tracks which scenes should show a red tip by keeping a map keyed by scene id, loaded lazily from
 * the key-value store behind TasksUtils under "ClassifyHashMap" and written back after each
 * change. A caller first stores a pending scene id with setIncludeSceneId. setIncludeScenePutData
 * then walks that scene and its descendants, marks each one whose classify list is empty, and
 * clears the pending id. removeSceneData walks the same subtree and unmarks every id in it,
 * whatever its classify list. Each public method that touches the map calls initClassifyHashMap
 * first, so the map is not null when used.
 */
package com.bratelio.user.logic;

import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;

import java.util.HashMap;
import java.util.List;

public class RedTipsClassify {
    private static volatile RedTipsClassify instance;
    /**
     * Values mirror their keys (id to id); the code here only reads whether a key is present.
     */
    private HashMap<String, String> classifyHashMap;
    /**
     * Pending scene id, consumed and reset by setIncludeScenePutData.
     */
    private String includeSceneId;

    /**
     * Depth-first walk that marks each descendant with an empty classify list. It recurses into
     * children even when the parent itself is not marked. It expects the map to be initialised
     * already.
     */
    private void addChildren(List<Scene> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Scene scene : list) {
            if (StringUtils.isEmpty(scene.getClassifyList())) {
                classifyHashMap.put(scene.getSceneId(), scene.getSceneId());
            }
            addChildren(scene.getChildren());
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check keeps two threads from each creating one.
     */
    public static RedTipsClassify getInstance() {
        if (instance == null) {
            synchronized (RedTipsClassify.class) {
                if (instance == null) {
                    instance = new RedTipsClassify();
                }
            }
        }
        return instance;
    }

    /**
     * The first call loads the stored map. The second null check covers the case where nothing was
     * ever saved. The cast assumes the stored object is a HashMap.
     */
    private void initClassifyHashMap() {
        if (classifyHashMap == null) {
            classifyHashMap = (HashMap<String, String>) TasksUtils.getDataFromSp("ClassifyHashMap");
        }

        if (classifyHashMap == null) {
            classifyHashMap = new HashMap<>();
        }
    }

    /**
     * Unmarks every descendant id, whether or not it has a classify list, and never saves;
     * removeSceneData persists afterwards.
     */
    private void removeChildren(List<Scene> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Scene scene : list) {
            if (isContainsKey(scene.getSceneId())) {
                classifyHashMap.remove(scene.getSceneId());
            }
            removeChildren(scene.getChildren());
        }
    }

    public void clearClassify() {
        initClassifyHashMap();
        classifyHashMap.clear();
        TasksUtils.saveDataToSp("ClassifyHashMap", classifyHashMap);
    }

    public String getIncludeSceneId() {
        return includeSceneId;
    }

    public boolean isClassifyEmpty() {
        initClassifyHashMap();
        return classifyHashMap.isEmpty();
    }

    public boolean isContainsKey(String key) {
        initClassifyHashMap();
        return classifyHashMap.containsKey(key);
    }

    public void putData(String key, String value) {
        initClassifyHashMap();
        classifyHashMap.put(key, value);
        TasksUtils.saveDataToSp("ClassifyHashMap", classifyHashMap);
    }

    public void removeKey(String key) {
        initClassifyHashMap();
        classifyHashMap.remove(key);
        TasksUtils.saveDataToSp("ClassifyHashMap", classifyHashMap);
    }

    /**
     * Returns without touching the store when the id is null or SceneTreeHelper finds no such
     * scene.
     */
    public void removeSceneData(String sceneId) {
        if (sceneId == null) {
            return;
        }
        Scene scene = SceneTreeHelper.getInstance().getSceneDetails(sceneId);
        if (scene == null) {
            return;
        }
        initClassifyHashMap();
        if (isContainsKey(scene.getSceneId())) {
            classifyHashMap.remove(scene.getSceneId());
        }
        removeChildren(scene.getChildren());
        TasksUtils.saveDataToSp("ClassifyHashMap", classifyHashMap);
    }

    public void setIncludeSceneId(String includeSceneId) {
        this.includeSceneId = includeSceneId;
    }

    public void setIncludeScenePutData() {
        if (includeSceneId == null) {
            return;
        }
        Scene scene = SceneTreeHelper.getInstance().getSceneDetails(includeSceneId);
        if (scene == null) {
            return;
        }
        initClassifyHashMap();
        if (StringUtils.isEmpty(scene.getClassifyList())) {
            classifyHashMap.put(scene.getSceneId(), scene.getSceneId());
        }
        addChildren(scene.getChildren());
        TasksUtils.saveDataToSp("ClassifyHashMap", classifyHashMap);
        // Resetting the id makes a repeat call a no-op until a new id is set.
        includeSceneId = null;
    }
}
