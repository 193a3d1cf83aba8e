/*
 * Read-only queries for the report screen. Each returns an observable for the caller to subscribe
 * to, rather than pushing results to a view, and the array methods take raw ids of zone groups and
 * zones.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

import rx.Observable;

public interface ReportPresenter extends Presenter {

    Observable<List<ReportTemplate>> onGetReportTemplates();
    Observable<Unit> onGetUnit(long unitId);
    Observable<Group> onGetGroup(long groupId);
    Observable<List<GroupOfZone>> onGetZoneGroup(long[] groupIds);
    Observable<List<Geozone>> onGetZone(long[] zoneIDs);
}
