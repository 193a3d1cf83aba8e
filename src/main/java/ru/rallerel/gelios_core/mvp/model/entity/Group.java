package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.Case;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import ru.rallerel.gelios_core.mvp.events.UnitConnectionState;

/**
 * Unit group stored in Realm. units links the stored units; unitsSize is their count when the
 * list was set and is queried by that name, as are id, name and loadTimeStamp.
 */
public class Group extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;
    private String icon;
    private RealmList<Unit> units;
    private int unitsSize;
    private long loadTimeStamp = 0;

    public Group() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public RealmList<Unit> getUnits() {
        return units;
    }

    public void setUnits(RealmList<Unit> units) {
        this.units = units;
        this.unitsSize = units == null ? 0 : units.size();
    }

    public void setLoadTimeStamp(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }

    /**
     * Units whose name contains filter, ignoring case, sorted by name. Stub units have no name
     * and are never listed.
     */
    public RealmResults<Unit> getItems(String filter) {
        return byName(filter).sort("name").findAll();
    }

    /**
     * As getItems(filter), narrowed by connection state: CONNECTED keeps units whose last message
     * time (Unix seconds) is minTime or later, DISCONNECTED keeps the others, including units
     * without a message; DISABLED keeps all.
     */
    public RealmResults<Unit> getItems(String filter, UnitConnectionState state, long minTime) {
        RealmQuery<Unit> query = byName(filter);
        if (state == UnitConnectionState.CONNECTED) {
            query.greaterThan("lastMessage.time", minTime - 1);
        } else if (state == UnitConnectionState.DISCONNECTED) {
            query.not().greaterThan("lastMessage.time", minTime - 1);
        }
        return query.sort("name").findAll();
    }

    private RealmQuery<Unit> byName(String filter) {
        return units.where().contains("name", filter == null ? "" : filter, Case.INSENSITIVE);
    }
}
