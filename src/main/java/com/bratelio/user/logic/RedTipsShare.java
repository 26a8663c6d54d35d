/*
 * Fetches the latest article and problem update times from the server and compares each with the
 * value last acknowledged and stored locally, to decide whether the article and problem red tips
 * should show. getTips keeps the fetched times in fields and reports both flags.
 * saveArticleTipsLastUpdateTime and saveProblemTipsLastUpdateTime later persist those fields as
 * the acknowledged values, so they store meaningful times only after a successful getTips.
 * Separately, per-item publish times are cached under keys built from a prefix plus the numeric
 * id.
 */
package com.bratelio.user.logic;

import com.bratelio.user.callback.RedTipsCallback;
import com.bratelio.user.entity.model.Tips;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.log.KLog;

public class RedTipsShare {
    private static volatile RedTipsShare instance;
    /**
     * Server time from the last successful getTips; null before the first one.
     */
    private String articleLastUpdateTime;
    private boolean openArticleTips;
    private boolean openProblemTips;
    private String problemLastUpdateTime;

    public static RedTipsShare getInstance() {
        if (instance == null) {
            synchronized (RedTipsShare.class) {
                if (instance == null) {
                    instance = new RedTipsShare();
                }
            }
        }
        return instance;
    }

    /**
     * Key is prefix plus id, e.g. id 42 checks "ArticleCache42".
     */
    public boolean containArticleId(int id) {
        return TasksUtils.isContainsFromSP("ArticleCache" + id);
    }

    public boolean containProblemId(int id) {
        return TasksUtils.isContainsFromSP("ProblemCache" + id);
    }

    public String getArticlePublisTime(int id) {
        return (String) TasksUtils.getDataFromSp("ArticleCache" + id);
    }

    public String getProblemPublisTime(int id) {
        return (String) TasksUtils.getDataFromSp("ProblemCache" + id);
    }

    /**
     * Asynchronous. On failure the callback gets (false, false) while the stored flags and times
     * keep their previous values.
     */
    public void getTips(RedTipsCallback redTipsCallback) {
        OkHttp.getInstance().get("http://api.example/api/v1/tips/info", null, new ResultCallback<Tips>() {
            public void onFailure(String message) {
                if (redTipsCallback != null) {
                    redTipsCallback.onCallback(false, false);
                }
            }

            public void onSuccess(Tips tips) {
                articleLastUpdateTime = tips.getArticleLastUpdateTime();
                String cacheArticle = (String) TasksUtils.getDataFromSp("ArticleLastUpdateTime");
                // True when nothing is acknowledged yet or the acknowledged time differs from the
                // server's: cache "A" with server "B" gives true, an empty cache gives true, and
                // equal values give false.
                openArticleTips = StringUtils.isEmpty(cacheArticle)
                        || !StringUtils.isEmpty(cacheArticle) && !cacheArticle.equals(articleLastUpdateTime);
                KLog.e("articleLastUpdateTime = " + articleLastUpdateTime + " , cacheArticle = " + cacheArticle + "， openArticleTips = " + openArticleTips);

                problemLastUpdateTime = tips.getProblemLastUpdateTime();
                String cacheProblem = (String) TasksUtils.getDataFromSp("ProblemLastUpdateTime");
                openProblemTips = StringUtils.isEmpty(cacheProblem)  || !StringUtils.isEmpty(cacheProblem) && !cacheProblem.equals(problemLastUpdateTime);
                KLog.e("problemLastUpdateTime = " + problemLastUpdateTime + " , cacheProblem = " + cacheProblem + "， openProblemTips = " + openProblemTips);

                if (redTipsCallback != null) {
                    redTipsCallback.onCallback(openArticleTips, openProblemTips);
                }
            }
        });
    }

    public boolean isOpenArticleTips() {
        return openArticleTips;
    }

    public boolean isOpenProblemTips() {
        return openProblemTips;
    }

    public void saveArticlePublisTime(int id, String time) {
        TasksUtils.saveDataToSp("ArticleCache" + id, time);
    }

    /**
     * Persists the field from the last getTips, so the next comparison treats that time as seen;
     * before any success it stores null.
     */
    public void saveArticleTipsLastUpdateTime() {
        TasksUtils.saveDataToSp("ArticleLastUpdateTime", articleLastUpdateTime);
    }

    public void saveProblemPublisTime(int id, String time) {
        TasksUtils.saveDataToSp("ProblemCache" + id, time);
    }

    public void saveProblemTipsLastUpdateTime() {
        TasksUtils.saveDataToSp("ProblemLastUpdateTime", problemLastUpdateTime);
    }

    /**
     * Lets callers clear a flag in memory without changing what is persisted.
     */
    public void setOpenArticleTips(boolean openArticleTips) {
        this.openArticleTips = openArticleTips;
    }

    public void setOpenProblemTips(boolean openProblemTips) {
        this.openProblemTips = openProblemTips;
    }
}
