/*
 * Event-bus message carrying scene annex strings. The getter returns null until the list is set,
 * and the setter returns this for chaining.
 */
package com.bratelio.user.entity.eventbus;

import java.util.List;

public class EventSceneAnnex {
    List<String> annexes;

    public List<String> getAnnexes() {
        return annexes;
    }

    public EventSceneAnnex setAnnexes(List<String> annexes) {
        this.annexes = annexes;
        return this;
    }
}
