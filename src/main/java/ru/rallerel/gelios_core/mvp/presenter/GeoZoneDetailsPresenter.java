/*
 * Presenter contract for one geozone: reading it and its groups from Realm, deleting it, and
 * announcing focus on it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import io.realm.RealmResults;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

public interface GeoZoneDetailsPresenter extends Presenter {

    Geozone onGetZoneInfo(long zoneId);
    RealmResults<GroupOfZone> onGetGroupsOfZone(long zoneId);
    void onDeleteZone(long zoneId);
    void focusedOnZone(long zoneId);
}
