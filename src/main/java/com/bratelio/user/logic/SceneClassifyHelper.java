/*
 * Holds a lazily created shared instance, obtained through double-checked locking on a volatile
 * field, with a list of Classify entries as its state.
 */
package com.bratelio.user.logic;

import com.bratelio.user.entity.model.Classify;

import java.util.List;

public class SceneClassifyHelper {
    private static volatile SceneClassifyHelper instance;
    private List<Classify> classifies;

    public static SceneClassifyHelper getInstance() {
        if (instance == null) {
            synchronized (SceneClassifyHelper.class) {
                if (instance == null) {
                    instance = new SceneClassifyHelper();
                }
            }
        }
        return instance;
    }
}
