/*
 * Holds one process-wide account session: login flag, user id, mobile, password, token and home
 * scene. Mobile, password, token and home are cached in fields and backed by the TasksUtils store
 * under fixed keys. Getters read the store only while the field is null, and setters write both.
 * logout resets these and tells the scene and red-tip helpers to drop their state.
 */
package com.bratelio.user.logic;

import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.utils.TasksUtils;

public class Account {
    /**
     * getInstance uses double-checked locking, which relies on volatile so that a thread never
     * sees a partly built instance.
     */
    private static volatile Account instance = null;
    private boolean isLogin;
    private String userId;
    private String mobile;
    private String password;
    private String token;
    private Scene home;

    public static Account getInstance() {
        if (instance == null) {
            synchronized (Account.class) {
                if (instance == null) {
                    instance = new Account();
                }
            }
        }
        return instance;
    }

    public Scene getHome() {
        // A stored null leaves the field null, so each call reads the store again until a value
        // exists.
        if (home == null) {
            home = (Scene) TasksUtils.getDataFromSp("Home");
        }
        return home;
    }

    public void setHome(Scene scene) {
        // A null scene clears only the cached field; the stored Home entry stays until logout
        // deletes it.
        if (scene == null) {
            home = null;
            return;
        }
        // Only sceneId and name are copied, so later changes to the caller's Scene reach neither
        // the cache nor the store.
        Scene homeCopy = new Scene();
        homeCopy.setSceneId(scene.getSceneId());
        homeCopy.setName(scene.getName());
        this.home = homeCopy;
        TasksUtils.saveDataToSp("Home", homeCopy);
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = (String) TasksUtils.getDataFromSp("Mobile");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        TasksUtils.saveDataToSp("Mobile", mobile);
    }

    public String getPassword() {
        if (password == null) {
            password = (String) TasksUtils.getDataFromSp("Password");
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        TasksUtils.saveDataToSp("Password", password);
    }

    public String getToken() {
        if (token == null) {
            token = (String) TasksUtils.getDataFromSp("Auth");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        TasksUtils.saveDataToSp("Auth", token);
    }

    public void clearToken() {
        this.token = null;
        // This writes an empty string instead of removing the key, so the next getToken loads that
        // saved value rather than the old token.
        TasksUtils.saveDataToSp("Auth", "");
    }

    public void logout() {
        // The setters only reset fields here (setPassword also writes null under Password); the
        // deletes below remove the stored entries.
        getInstance().setLogin(false);
        getInstance().setPassword(null);
        getInstance().setHome(null);

        TasksUtils.deleteDataFromSp("Password");
        TasksUtils.deleteDataFromSp("Home");
        TasksUtils.deleteDataFromSp("SceneTree");
        TasksUtils.deleteDataFromSp("TempStation");

        RedTipsClassify.getInstance().clearClassify();
        RedTipsRecycler.getInstance().clearRecycler();
        RedTipsTempStation.getInstance().clearTempStation();
        SceneTreeHelper.getInstance().clearSetFirstHome();
        ScenePathHelper.getInstance().clearStackPath();

        clearToken();
    }


}
