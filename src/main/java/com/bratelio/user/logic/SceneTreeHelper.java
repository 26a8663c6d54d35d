/*
 * Holds the user's scene tree in memory and answers lookups on it, such as the current home,
 * top-level homes, the temporary station scene and scene details. refreshSceneTree runs on a
 * background task: on success it replaces the tree, picks the home scene, rebuilds
 * ScenePathHelper's map on another task, tells the listener and saves the tree; on failure it
 * falls back to the tree saved under the key SceneTree. The chosen home lives in Account. Most
 * lookups read the field directly and return null before a load; only getSceneTree reads the saved
 * copy itself.
 */
package com.bratelio.user.logic;

import com.bratelio.user.callback.OnRefreshTreeListener;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneTreeHelper {
    private volatile static SceneTreeHelper instance;

    /**
     * Scene list, null until refreshSceneTree sets it or getSceneTree loads it from storage.
     */
    List<Scene> sceneTree;

    /**
     * Makes the home choice run only once until clearSetFirstHome resets it.
     */
    private boolean isSetFirstDefaultHomeScene;

    /**
     * Only set and read through its setter and getter; nothing else in this class uses it.
     */
    private boolean isOpenTempStation;

    //我家
    final void setFirstDefaultHomeScene(List<Scene> sceneTree) {
        if (isSetFirstDefaultHomeScene) {
            return;
        }
        if (sceneTree != null && !sceneTree.isEmpty()) {
            for (Scene scene : sceneTree) {
                // Read on each pass because setHome may have changed it on an earlier one.
                Scene home = Account.getInstance().getHome();
                if (home != null && scene != null && scene.getSceneId() != null) {
                    if (scene.getSceneId().equals(home.getSceneId())) {
                        Account.getInstance().setHome(scene);
                    }
                } else {
                    if (scene.getName().equals("我家")) {
                        Account.getInstance().setHome(scene);
                    }
                }
            }

            isSetFirstDefaultHomeScene = true;
        }

    }

    public static SceneTreeHelper getInstance() {
        if (instance == null) {//懒汉式

            synchronized (SceneTreeHelper.class) {
                if (instance == null) {//二次检查
                    instance = new SceneTreeHelper();

                }
            }
        }
        return instance;
    }

    public void clearSetFirstHome() {
        isSetFirstDefaultHomeScene = false;
    }

    /**
     * With a saved home, returns the top-level tree scene with the same id, falling back to the
     * saved home if none matches or the tree is empty. Without one, returns the first top-level
     * scene named 我家, or null. For example, a saved home with id a and a tree entry with id a
     * returns the tree entry.
     */
    public Scene getCurrentHome() {
        Scene home = Account.getInstance().getHome();
        List<Scene> sceneTree = this.sceneTree;
        if (home == null) {
            if (sceneTree == null || sceneTree.size() == 0) {
                return null;
            } else {
                for (Scene scene : sceneTree) {
                    if (scene == null || !"我家".equals(scene.getName()))
                        continue;
                    return scene;
                }
            }
        } else {
            if (sceneTree == null || sceneTree.size() == 0) {
                return home;
            } else {
                for (Scene scene : sceneTree) {
                    if (home == null || scene == null || home.getSceneId() == null || !home.getSceneId().equals(scene.getSceneId()))
                        continue;
                    return scene;
                }
            }
        }
        return home;
    }

    /**
     * Returns a new list of the top-level scenes whose parentId is empty, or null when the tree is
     * not loaded.
     */
    public List<Scene> getHomeList() {
        List<Scene> sceneTree = this.sceneTree;
        if (sceneTree == null || sceneTree.size() <= 0) {
            return null;
        }
        List<Scene> home = new ArrayList<>();
        for (Scene scene : sceneTree) {
            if (StringUtils.isEmpty(scene.getParentId())) {
                home.add(scene);
            }
        }

        return home;
    }

    /**
     * The id check here stops a scene left in findConditionScene by an earlier lookup from being
     * returned for a different id.
     */
    public Scene getSceneDetails(String sceneId) {
        Scene scene = getSceneDetails(sceneId, sceneTree);
        if (scene != null && scene.getSceneId().equals(sceneId)) {
            return scene;
        } else
            return null;
    }


    /**
     * Loads the saved tree the first time and keeps it in the field; the cast is unchecked.
     */
    public List<Scene> getSceneTree() {
        if (sceneTree == null) {
            sceneTree = (List<Scene>) TasksUtils.getDataFromSp("SceneTree");
        }
        return sceneTree;
    }

    /**
     * Returns the first top-level scene whose parentId is TempStation, or null.
     */
    public Scene getTempStation() {
        List<Scene> sceneTree = this.sceneTree;
        if (sceneTree == null || sceneTree.size() <= 0) {
            return null;
        }

        for (Scene scene : sceneTree) {
            if ("TempStation".equals(scene.getParentId())) {
                return scene;
            }
        }

        return null;
    }

    /**
     * Only the current home's children are searched; the home's own hasGoods flag is not checked.
     */
    public boolean isCurrentHomeHasGoods() {
        Scene currentHome = getCurrentHome();
        if (currentHome != null &&
                currentHome.getChildren() != null &&
                !currentHome.getChildren().isEmpty()) {
            return childrenHasGoods(currentHome.getChildren());
        }

        return false;
    }

    /**
     * Depth-first search that returns true at the first scene flagged with goods at any depth.
     */
    private boolean childrenHasGoods(List<Scene> children) {
        if (children != null && !children.isEmpty()) {
            for (Scene scene : children) {
                if (scene.isHasGoods()) {
                    return true;
                } else {
                    if (childrenHasGoods(scene.getChildren())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isOpenTempStation() {
        return isOpenTempStation;
    }

    /**
     * The listener must not be null, as both outcomes call it.
     */
    public void refreshSceneTree(OnRefreshTreeListener listener) {
        Tasks.postAsync(() -> {

            Map<String, String> parms = new HashMap<>();
            parms.put("userId", Account.getInstance().getUserId());

            OkHttp.getInstance().get("https://api.service.example/api/v1/user/scene/tree", parms, new ResultCallback<List<Scene>>() {
                @Override
                public void onFailure(String message) {
                    sceneTree = (List<Scene>) TasksUtils.getDataFromSp("SceneTree");
                    // 设置默认我家
                    setFirstDefaultHomeScene(sceneTree);

                    listener.onFail();
                }

                @Override
                public void onSuccess(List<Scene> bean) {
                    sceneTree = bean;

                    // 设置默认我家
                    setFirstDefaultHomeScene(sceneTree);

                    // The path map is rebuilt on a separate task so the listener is not kept
                    // waiting.
                    Tasks.postAsync(() -> {
                        ScenePathHelper.getInstance().setSceneHashMap(sceneTree);
                    });

                    listener.onSuccess();
                    // The new tree is saved only after the listener has been told.
                    TasksUtils.saveDataToSpAsyn("SceneTree", sceneTree);
                }
            });
        });
    }

    public void setOpenTempStation(boolean openTempStation) {
        isOpenTempStation = openTempStation;
    }

    /**
     * Holds the last match of the recursive search across calls; it is not reset between lookups.
     */
    private Scene findConditionScene;

    /**
     * The recursive call writes its match into findConditionScene and its return value is ignored;
     * break stops only the loop at the current level.
     */
    private Scene getSceneDetails(String sceneId, List<Scene> sceneTree) {
        if (sceneTree == null || sceneTree.size() == 0 || sceneId == null) return null;
        for (Scene scene : sceneTree) {
            if (sceneId.equals(scene.getSceneId())) {
                findConditionScene = scene;
                break;
            } else {
                if (scene.getChildren() != null) {
                    getSceneDetails(sceneId, scene.getChildren());
                }
            }
        }
        return findConditionScene;
    }

}
