/*
 * Event-bus message carrying a list of chosen classify objects. The list reference is stored
 * exactly as passed, the getter returns null until it is set, and the setter returns this for
 * chaining.
 */
package com.bratelio.user.entity.eventbus;

import com.bratelio.user.entity.model.Classify;

import java.util.List;

public class EventClassifySelected {
    List<Classify> classifies;

    public List<Classify> getClassifies() {
        return classifies;
    }

    public EventClassifySelected setClassifies(List<Classify> classifies) {
        this.classifies = classifies;
        return this;
    }
}
