/*
 * Process-wide single holder of three boolean flags, named for classify, scene details and custom
 * sort, that code can set and later read. They are not guarded by a lock and stay set until a
 * setter changes them.
 */
package com.bratelio.user.logic;

import java.io.Serializable;

public class TransferRefresh implements Serializable {


    private volatile static TransferRefresh instance;

    private boolean refreshClassify;

    /**
     * Public as well as reachable through its getter and setter.
     */
    public boolean refreshSceneDetails;

    public boolean refreshCustomSort;

    public static TransferRefresh getInstance() {
        if (instance == null) {
            synchronized (TransferRefresh.class) {
                if (instance == null) {
                    instance = new TransferRefresh();
                }
            }
        }

        return instance;
    }

    public boolean isRefreshClassify() {
        return refreshClassify;
    }

    public boolean isRefreshCustomSort() {
        return refreshCustomSort;
    }

    public boolean isRefreshSceneDetails() {
        return refreshSceneDetails;
    }

    public void setRefreshClassify(boolean refreshClassify) {
        this.refreshClassify = refreshClassify;
    }

    public void setRefreshCustomSort(boolean refreshCustomSort) {
        this.refreshCustomSort = refreshCustomSort;
    }

    public void setRefreshSceneDetails(boolean refreshSceneDetails) {
        this.refreshSceneDetails = refreshSceneDetails;
    }
}
