/*
 * Receives a classify whose choice state changed, with its selected and checked flags passed
 * separately.
 */
package com.bratelio.user.callback;

import com.bratelio.user.entity.model.Classify;

/**
 * 场景分类选择监听
 */

public interface ClassifyChooseStateChangeListener {
    void onSectionStateChanged(Classify classify, boolean isSelected, boolean isChecked);
}
