/*
 * Wraps the shared model's report queries so each result is delivered on the Android main thread,
 * and leaves subscribing and cancelling to the caller. Every call builds a fresh chain and stores
 * it in the matching field, overwriting the previous one. Only the template query is replayed, so
 * several subscribers share one upstream connection.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ReportPresenterImpl implements ReportPresenter {

    private Model model;
    private static final Logger logger = LoggerFactory.getLogger(ReportPresenterImpl.class);

    /**
     * Each field holds the observable built by the latest call of its method; nothing in this
     * class reads them back.
     */
    Observable<List<ReportTemplate>> getReportTemplatesObserver;
    Observable<Unit> getUnitObserver;
    Observable<Group> getGroupObserver;
    Observable<List<GroupOfZone>> getZoneGroupObserver;
    Observable<List<Geozone>> getZoneObserver;

    public ReportPresenterImpl(Context context) {
        model = ModelImpl.getInstance();
    }

    @Override
    public Observable<List<ReportTemplate>> onGetReportTemplates() {

        // replay().autoConnect() connects to the model on the first subscription and caches every
        // item, so a second subscriber gets the same templates without another request.
        getReportTemplatesObserver = model.getReportTemplates()
                // UI-нить
                .observeOn(AndroidSchedulers.mainThread())
                .replay()
                .autoConnect();

        return getReportTemplatesObserver;
    }

    @Override
    public Observable<Unit> onGetUnit(long unitId) {

        getUnitObserver = model.getUnit(unitId)
                // UI-нить
                .observeOn(AndroidSchedulers.mainThread());

        return getUnitObserver;
    }

    @Override
    public Observable<Group> onGetGroup(long groupId) {

        getGroupObserver = model.getGroup(groupId)
                // UI-нить
                .observeOn(AndroidSchedulers.mainThread());

        return getGroupObserver;

    }

    @Override
    public Observable<List<GroupOfZone>> onGetZoneGroup(long[] groupIds) {

        // ArrayUtils.toObject boxes the long[] into a Long[] for the model call; a null array
        // becomes null.
        getZoneGroupObserver = model.getGroupOfZone(ArrayUtils.toObject(groupIds))
                .observeOn(AndroidSchedulers.mainThread());

        return getZoneGroupObserver;

    }

    @Override
    public Observable<List<Geozone>> onGetZone(long[] zoneIDs) {

        getZoneObserver = model.getGeozone(ArrayUtils.toObject(zoneIDs),"")
                .observeOn(AndroidSchedulers.mainThread());

        return getZoneObserver;

    }

    /**
     * Empty because this presenter holds no subscriptions; callers own and cancel the ones they
     * create.
     */
    @Override
    public void onStop() {

    }
}
