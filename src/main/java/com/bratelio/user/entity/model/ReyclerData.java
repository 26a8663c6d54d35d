/*
 * Serializable wrapper around one flag telling whether a recycler list currently has data. The
 * flag is false until it is set.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

public class ReyclerData implements Serializable {
    private boolean recyclerHasData;

    public boolean isRecyclerHasData() {
        return recyclerHasData;
    }

    public void setRecyclerHasData(boolean recyclerHasData) {
        this.recyclerHasData = recyclerHasData;
    }

}
