/*
 * Plain holder of two last-update times, one for articles and one for problems, kept as unparsed
 * strings. Both are null until set, and unlike the other model classes this one is not
 * Serializable.
 */
package com.bratelio.user.entity.model;

public class Tips {
    private String articleLastUpdateTime;
    private String problemLastUpdateTime;

    public String getArticleLastUpdateTime() {
        return articleLastUpdateTime;
    }

    public String getProblemLastUpdateTime() {
        return problemLastUpdateTime;
    }

    public void setArticleLastUpdateTime(String articleLastUpdateTime) {
        this.articleLastUpdateTime = articleLastUpdateTime;
    }

    public void setProblemLastUpdateTime(String problemLastUpdateTime) {
        this.problemLastUpdateTime = problemLastUpdateTime;
    }
}
