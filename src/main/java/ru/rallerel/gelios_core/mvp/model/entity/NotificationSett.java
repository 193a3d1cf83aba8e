/*
 * Realm entity for one notification rule tied to a geozone: which event fires it, which units or
 * groups it covers and what text it sends. The constructor sets the id, the zone, the name, the
 * event and the action. The text, the group flag and the id list are set afterwards through
 * setters. Because idUnits holds RealmLong rows of its own, cleanUp has to run on the stored copy
 * inside a write before that copy is overwritten or deleted.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import ru.rallerel.gelios_core.mvp.model.RealmLong;

/**
 * Geozone notification setting stored in Realm. typeOfEvent is -1 (none), 2 (enter), 3 (leave)
 * or 15 (both); idUnits holds group ids when isForGroup is set, unit ids otherwise. geozoneId is
 * queried by that name. cleanUp deletes the stored id list.
 */
public class NotificationSett extends RealmObject implements CascadeCleanUp {
    @PrimaryKey
    private long id;
    /**
     * Boxed, so a rule built with a null zone keeps null. setGeozoneId takes a primitive and
     * cannot clear it.
     */
    private Long geozoneId;
    private String name;
    private String textMessage;
    private int typeOfEvent;
    /**
     * No setter: only the constructor gives it a value.
     */
    private int action;
    private boolean isForGroup;
    /**
     * Whether these ids are units or groups depends only on isForGroup. The list itself does not
     * tell.
     */
    private RealmList<RealmLong> idUnits;

    public NotificationSett() {
    }

    /**
     * action is unboxed into the int field here, so passing null throws a NullPointerException.
     */
    public NotificationSett(long id, Long geozoneId, String name, int typeOfEvent, Integer action) {
        this.id = id;
        this.geozoneId = geozoneId;
        this.name = name;
        this.typeOfEvent = typeOfEvent;
        this.action = action;
    }

    @Override
    public void cleanUp() {
        // Guards the case where no id list was ever set.
        if (idUnits != null)
            idUnits.deleteAllFromRealm();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getGeozoneId() {
        return geozoneId;
    }

    public void setGeozoneId(long geozoneId) {
        this.geozoneId = geozoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public int getTypeOfEvent() {
        return typeOfEvent;
    }

    public void setTypeOfEvent(int typeOfEvent) {
        this.typeOfEvent = typeOfEvent;
    }

    public int getAction() {
        return action;
    }

    public boolean isForGroup() {
        return isForGroup;
    }

    public void setForGroup(boolean forGroup) {
        isForGroup = forGroup;
    }

    public RealmList<RealmLong> getIdUnits() {
        return idUnits;
    }

    public void setIdUnits(RealmList<RealmLong> idUnits) {
        this.idUnits = idUnits;
    }
}
