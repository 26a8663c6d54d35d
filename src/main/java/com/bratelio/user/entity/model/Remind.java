/*
 * Serializable item for a reminder list. It points to a scene through sceneId and to an event
 * through a long eventId. It also carries display text, a time string, and flags for whether the
 * item was handled or removed. Times stay unparsed strings, so formatting and comparing them is
 * left to callers. Numeric fields and flags are primitives, so missing values read as 0 or false.
 */
package com.bratelio.user.entity.model;

import java.io.Serializable;

/**
 * <b>描述：</b> 提醒列表Item实体
 */
public class Remind implements Serializable {
    private String content;//内容
    /**
     * A long, unlike the int id below. The two are separate keys and are not interchangeable.
     */
    private long eventId;//事件id
    private int id;//主键
    private boolean isHandler;//是否已处理
    private boolean isRemove;//是否移除
    private String remindContent;//提醒内容
    /**
     * Stored exactly as given. Nothing here parses or validates the format.
     */
    private String remindTime;//提醒时间

    /**
     * No range check: any int is stored as-is, and unset values read as 0.
     */
    private int repeatMode;
    private String sceneId;//场景id
    private String title;//标题
    private int week;

    public String getContent() {
        return content;
    }

    public long getEventId() {
        return eventId;
    }

    public int getId() {
        return id;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getTitle() {
        return title;
    }

    public int getWeek() {
        return week;
    }

    public boolean isHandler() {
        return isHandler;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setHandler(boolean handler) {
        isHandler = handler;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
