package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.Case;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * Geozone group stored in Realm. units links the stored geozones and is queried as "units.id";
 * id, name and loadTimeStamp are queried by those names too.
 */
public class GroupOfZone extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;
    private RealmList<Geozone> units;
    private long loadTimeStamp = 0;

    public GroupOfZone() {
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

    public RealmList<Geozone> getUnits() {
        return units;
    }

    public void setUnits(RealmList<Geozone> units) {
        this.units = units;
    }

    public void setLoadTimeStamp(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }

    /**
     * Geozones whose name contains filter, ignoring case, sorted by name. Stub zones have no name
     * and are never listed.
     */
    public RealmResults<Geozone> getItems(String filter) {
        return units.where().contains("name", filter == null ? "" : filter, Case.INSENSITIVE).sort("name").findAll();
    }
}
