/*
 * Serializable entry with two text fields, ask and answer. publishTime is kept as an unparsed
 * string, and id is an int that reads 0 when unset.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

public class Problem implements Serializable {
    private String answer;
    private String ask;
    private String publishTime;
    private int id;

    public String getAnswer() {
        return answer;
    }

    public String getAsk() {
        return ask;
    }

    public int getId() {
        return id;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
