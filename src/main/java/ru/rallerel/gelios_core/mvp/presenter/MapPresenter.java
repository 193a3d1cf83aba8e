/*
 * Declares the contract a map screen's presenter offers its view: live Realm queries for zones,
 * units and zone groups, track loading over a time range, and zone creation and editing.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import io.realm.RealmResults;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

public interface MapPresenter extends Presenter {
    void onViewAttached(MapViewA mapView);
    RealmResults<Geozone> getGeoZone();
    RealmResults<Unit> getUnits();
    void getZoneGroupList();
    /**
     * Zone groups can be looked up either by one zone id or by an array of group ids.
     */
    RealmResults<GroupOfZone> getZoneGroups(long zoneId);
    RealmResults<GroupOfZone> getZoneGroups(Long[] groupIds);

    void loadTrack(long unitId, long from, long to);
    void onViewDetached();

    long getFollowingList();
    void clearFollowingList();

    void addNewZone(Geozone zone, List<Long> list);

    void editGeozone(Geozone zone, List<Long> list);
}
