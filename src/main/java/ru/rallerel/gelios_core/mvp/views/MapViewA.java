/*
 * Map screen contract: the presenter moves the camera to units, a latitude/longitude box, zones or
 * a location, draws tracks or parkings from a track summary, reports a created zone's id and lists
 * zone groups.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public interface MapViewA extends View {
    void focusUnits(List<Unit> units, boolean reset);

    void focusOnArea(double latFrom, double lonFrom, double latTo, double lonTo);

    void focusZone(List<Geozone> zones);

    void focusLocation();

    void showProgress(boolean show);

    void showTrack(TrackSummary track);

    void showParking(TrackSummary track);

    void addZoneCompleted(String zoneId);

    void showZoneGroups(List<GroupOfZone> groups);
}
