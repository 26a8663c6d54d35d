/*
 * Delivers two independent flags, one for articles and one for problems, telling whether each tip
 * should be shown.
 */
package com.bratelio.user.callback;

public interface RedTipsCallback {
    void onCallback(boolean hasArticleTips, boolean hasProblemTips);
}
