/*
 * Wraps the remote monitoring API in RxJava 1 Observables that emit entity objects instead of raw
 * JSON. Most public methods follow one shape: build a query object, pass the login, password and
 * language taken from the LoginManager, run the call on the io scheduler and the parsing on the
 * computation scheduler, and check the body with one of three private transformers. The
 * transformers turn a body carrying an "error" key into a GeliosException, and the object and
 * array ones also call account.logOut() on the two authorization codes. Parsing then goes through
 * the shared Gson from ApiModule.getInstance() and, for most types, through DtoMapper.map into
 * entities.
 */
package ru.rallerel.gelios_core.mvp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import ru.rallerel.gelios_core.DtoMapper;
import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.api.ConnectionErrorTransformer;
import ru.rallerel.gelios_core.api.dto.request.QueryAddUnitParams;
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneOnlyGroupsParams;
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneParams;
import ru.rallerel.gelios_core.api.dto.request.QueryCreateUserParams;
import ru.rallerel.gelios_core.api.dto.request.QueryDeleteUnitParams;
import ru.rallerel.gelios_core.api.dto.request.QueryDriverQualityParams;
import ru.rallerel.gelios_core.api.dto.request.QueryEditZoneParams;
import ru.rallerel.gelios_core.api.dto.request.QueryExecGroupReportParams;
import ru.rallerel.gelios_core.api.dto.request.QueryExportReportPapams;
import ru.rallerel.gelios_core.api.dto.request.QueryGraphDataParams;
import ru.rallerel.gelios_core.api.dto.request.QueryGroupsParams;
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationCreateParams;
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationDeleteParams;
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationSettingsListParams;
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationsParams;
import ru.rallerel.gelios_core.api.dto.request.QueryRenameUnitParams;
import ru.rallerel.gelios_core.api.dto.request.QuerySendCommandParams;
import ru.rallerel.gelios_core.api.dto.request.QueryUnitIdParams;
import ru.rallerel.gelios_core.api.dto.request.QueryUnitMsgsParams;
import ru.rallerel.gelios_core.api.dto.request.QueryUnitsPagingParams;
import ru.rallerel.gelios_core.api.dto.request.QueryUnitsParams;
import ru.rallerel.gelios_core.api.dto.request.QueryUpdateUserParams;
import ru.rallerel.gelios_core.api.dto.request.QueryUserBalanceParams;
import ru.rallerel.gelios_core.api.dto.request.QueryZoneGroupsParams;
import ru.rallerel.gelios_core.api.dto.responce.DtoGeoZone;
import ru.rallerel.gelios_core.api.dto.responce.DtoGroup;
import ru.rallerel.gelios_core.api.dto.responce.DtoGroupOfZone;
import ru.rallerel.gelios_core.api.dto.responce.DtoLmsg;
import ru.rallerel.gelios_core.api.dto.responce.DtoNotificationSett;
import ru.rallerel.gelios_core.api.dto.responce.DtoReportTemplate;
import ru.rallerel.gelios_core.api.dto.responce.DtoResponse;
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackFuel;
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackStops;
import ru.rallerel.gelios_core.api.dto.responce.DtoUnitInfo;
import ru.rallerel.gelios_core.api.dto.responce.DtoUser;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GraphData;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.TrackFuelPoint;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.model.entity.User;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no state besides the two collaborators. Credentials are read from the account when a
 * request method is called and the Observable is built, not when it is subscribed, so a login
 * change affects only Observables built afterwards.
 */
public class ApiHelper {
    /**
     * Source of the service interfaces: getApi() serves the JSON endpoints and getReportApi()
     * serves the report export calls that return raw bodies.
     */
    private ApiModule apiModule;
    /**
     * Supplies login, password, language and time zone for requests; the error transformers call
     * its logOut() when the server reports an authorization failure.
     */
    private LoginManager account;
    /**
     * Shared by the parsing fallbacks and the transformers, which log the server's "data_error"
     * text or the exception message before emitting null or failing.
     */
    private static final Logger logger = LoggerFactory.getLogger(ApiHelper.class);


    /**
     * The references are stored without checks, so a null argument shows up only as a
     * NullPointerException when the first request method runs.
     */
    public ApiHelper(ApiModule apiModule, LoginManager account) {
        this.apiModule = apiModule;
        this.account = account;
    }

    /**
     * запрос шаблонов отчетов
     *
     * @return список шаблонов отчетов
     */
    public Observable<List<ReportTemplate>> getReportTemplates() {
        // The transport call runs on io and the mapping on computation; ErrorTransformerForObject
        // goes first so a body with an "error" key fails as a GeliosException before the "reports"
        // lookup is tried.
        return apiModule.getApi().getReportTemplates(account.getLogin(), account.getPassword(), account.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<List<ReportTemplate>>>() {
                    @Override
                    public Observable<List<ReportTemplate>> call(JsonObject element) {
                        // JsonObject.get returns null for a missing key, so a body without
                        // "reports" throws a NullPointerException here, which reaches the
                        // subscriber as onError rather than as an empty list.
                        return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                fromJson(element.get("reports").getAsJsonArray(), DtoReportTemplate[].class))
                        );
                    }
                });
    }

    /**
     * Same pipeline and parsing as getReportTemplates; only the endpoint differs, so both must
     * keep reading the "reports" array of DtoReportTemplate.
     */
    public Observable<List<ReportTemplate>> getNewReportTemplates() {
        return apiModule.getApi().getNewReportTemplates(account.getLogin(), account.getPassword(), account.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<List<ReportTemplate>>>() {
                    @Override
                    public Observable<List<ReportTemplate>> call(JsonObject element) {
                        // A missing "reports" key fails the stream here just as in
                        // getReportTemplates.
                        return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                fromJson(element.get("reports").getAsJsonArray(), DtoReportTemplate[].class))
                        );
                    }
                });
    }

    /**
     * формирование отчета
     */
    public Observable<Response<ResponseBody>> getReport(long unitId, long reportFrom, long reportTo, String templateId, String outputFormat) {
        // Delegates with no zone ids.
        return getReport(unitId, reportFrom, reportTo, templateId, null, outputFormat);
    }

    /**
     * Sends the language both as a request argument and inside the query object. The result is the
     * raw HTTP response so the caller can stream the file; ConnectionErrorTransformer runs before
     * ErrorTransformerForReport, and no logOut happens on authorization codes on this path.
     */
    public Observable<Response<ResponseBody>> getReport(long unitId, long reportFrom, long reportTo, String templateId, Long[] zoneIds, String outputFormat) {
        // zoneIds is null when called through the five-argument overload; the query object
        // receives it as is.
        QueryExportReportPapams q = new QueryExportReportPapams(unitId, reportFrom, reportTo, account.getLanguage(), templateId, zoneIds, outputFormat);
        return apiModule.getReportApi().exportReport(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ConnectionErrorTransformer<Response<ResponseBody>>())
                .compose(new ErrorTransformerForReport());
    }

    /**
     * Group counterpart of getReport; passes null for the zone ids.
     */
    public Observable<Response<ResponseBody>> getReportsGroup(long groupId, long reportFrom, long reportTo, String templateId, String outputFormat) {
        // Delegates with no zone ids.
        return getReportsGroup(groupId, reportFrom, reportTo, templateId, null, outputFormat);
    }

    public Observable<Response<ResponseBody>> getReportsGroup(long groupId, long reportFrom, long reportTo, String templateId, Long[] zoneIds, String outputFormat) {
        // Same field order as the single-unit query, with the group id in place of the unit id.
        QueryExecGroupReportParams q = new QueryExecGroupReportParams(groupId, reportFrom, reportTo, account.getLanguage(), templateId, zoneIds, outputFormat);
        // Uses the report API and the same two transformers as getReport, so an error JSON body is
        // rejected while a file body passes through untouched.
        return apiModule.getReportApi().exportGroupReport(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ConnectionErrorTransformer<Response<ResponseBody>>())
                .compose(new ErrorTransformerForReport());
    }

    /**
     * запрос иконки объекта
     */
    public Observable<String> getUnitIcon(long unitId) {
        // Sends only login, password and unit id; the language is not part of this call.
        return apiModule.getApi().getUnitIcon(account.getLogin(), account.getPassword(), new QueryUnitIdParams(unitId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonObject element) {
                        // Takes the first entry of the "reports" array as a string; an empty array
                        // makes JsonArray.get(0) throw IndexOutOfBoundsException, and a missing
                        // key throws a NullPointerException, both ending the stream with onError.
                        return Observable.just(element.get("reports").getAsJsonArray().get(0).getAsString());
                    }
                });
    }

    /**
     * информация об отдельном объекте по его id
     */
    public Observable<Unit> getUnit(long unitId) {
        // Parses the whole response object as a single DtoUnitInfo, not a nested field.
        return apiModule.getApi().getUnitInfo(account.getLogin(),
                account.getPassword(), account.getLanguage(), new QueryUnitIdParams(unitId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> call(JsonObject element) {
                        // Any Gson or mapping failure is swallowed and null is emitted instead, so
                        // subscribers must check for null rather than rely on onError for
                        // malformed data.
                        try {
                            return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                    fromJson(element, DtoUnitInfo.class)));
                        } catch (Exception e) {
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * получение всех unit по id группы
     */
    public Observable<List<Unit>> getAllUnitFromServerByGroup(Group group) {
        // Delegates by id; a null group throws a NullPointerException at call time, before any
        // request is built.
        return getAllUnitFromServerByGroup((group.getId()));
    }

    public Observable<List<Unit>> getAllUnitFromServerByGroup(long groupId) {
        // ErrorTransformerForArrays rejects every JSON object body, so the concatMap below only
        // sees arrays, primitives or null.
        return apiModule.getApi().getUnits(account.getLogin(),
                account.getPassword(), account.getLanguage(), new QueryUnitsParams(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(JsonElement element) {
                        // A null body passed by the array transformer fails here with a
                        // NullPointerException and reaches the subscriber as onError.
                        return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                fromJson(element.getAsJsonArray(), DtoUnitInfo[].class))
                        );
                    }
                });
    }

    /**
     * получение всех unit на сервере
     */
    public Observable<List<Unit>> getAllUnitFromServer() {
        // Passes null where the group filter goes, unlike getAllUnitFromServerByGroup, which sends
        // QueryUnitsParams with a group id.
        return apiModule.getApi().getUnits(account.getLogin(),
                account.getPassword(), account.getLanguage(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(JsonElement element) {
                        return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                fromJson(element.getAsJsonArray(), DtoUnitInfo[].class))
                        );
                    }
                });
    }


    /**
     * получение количества объектов на сервере
     */
    public Observable<Integer> getUnitsCount() {
        // Sends only credentials and language; the body must be an object with a numeric "count".
        return apiModule.getApi().getUnitsCount(account.getLogin(), account.getPassword(), account.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(JsonObject element) {
                        // A missing "count" key throws a NullPointerException; a non-numeric value
                        // makes getAsInt throw; either becomes onError.
                        return Observable.just(element.get("count").getAsInt());
                    }
                });
    }

    /**
     * получение всех unit пользователя на сервере c пажинацией
     */
    public Observable<List<Unit>> getAllUnitPagingFromServer(long groupId, int page) {
        // The page number and group id travel in QueryUnitsPagingParams; parsing matches the
        // unpaged variants, so one page becomes one list.
        return apiModule.getApi().getUnitsPaging(account.getLogin(),
                account.getPassword(), account.getLanguage(), new QueryUnitsPagingParams(groupId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(JsonElement element) {
                        return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                fromJson(element.getAsJsonArray(), DtoUnitInfo[].class))
                        );
                    }
                });
    }

    /**
     * информация по группам с id содержащимися в idGroups
     */
    public Observable<List<Group>> getGroupsFromServer(List<Long> idGroups) {
        // Looks up full group records for the given ids; the list goes into QueryGroupsParams as
        // is.
        return apiModule.getApi().getGroupsOfUnitById(account.getLogin(), account.getPassword(),
                account.getLanguage(), new QueryGroupsParams(idGroups))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Group>>>() {
                    @Override
                    public Observable<List<Group>> call(JsonElement element) {
                        // Parsed as DtoGroup[] and converted by DtoMapper.map; parse failures are
                        // not caught here and end the stream with onError.
                        return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                fromJson(element.getAsJsonArray(), DtoGroup[].class))
                        );
                    }
                });
    }

    /**
     * получение списка id групп
     */
    public Observable<List<Long>> getGroupIdsFromServer() {
        // Same request as checkAuth, but with the stored credentials; the body must be an array of
        // numbers.
        return apiModule.getApi().getGroupsOfUnit(account.getLogin(), account.getPassword(),
                account.getLanguage(), new QueryGroupsParams(true))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Long>>>() {
                    @Override
                    public Observable<List<Long>> call(JsonElement element) {
                        // Arrays.asList returns a fixed-size view, so adding to it would throw
                        // UnsupportedOperationException; that is why the ids are copied into an
                        // ArrayList first.
                        List<Long> idGroups = Arrays.asList(ApiModule.getInstance().getGson().
                                fromJson(element.getAsJsonArray(), Long[].class));
                        List<Long> groupIds = new ArrayList<>(idGroups);
                        // 0L is appended after the server ids: a reply of [5, 7] emits [5, 7, 0],
                        // and an empty array emits [0].
                        groupIds.add(0L);
                        return Observable.just(groupIds);
                    }
                });
    }

    /**
     * The isFree flag picks a QueryAddUnitParams constructor; the endpoint and reply handling
     * match the phone overload below.
     */
    public Observable<String> addUnit(String hwId, String name, String hwType, boolean isFree) {
        return apiModule.getApi().addNewUnit(account.getLogin(), account.getPassword(), account.getLanguage(), new QueryAddUnitParams(hwId, name, hwType, isFree))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonObject element) {
                        // The new unit id is read as a string whatever its JSON type; a missing
                        // "unit_id" key throws a NullPointerException and ends the stream with
                        // onError.
                        return Observable.just(element.get("unit_id").getAsString());
                    }
                });
    }

    /**
     * Overload that sends a phone number instead of the isFree flag; same endpoint and same
     * "unit_id" extraction.
     */
    public Observable<String> addUnit(String hwId, String name, String hwType, String phone) {
        return apiModule.getApi().addNewUnit(account.getLogin(), account.getPassword(), account.getLanguage(), new QueryAddUnitParams(hwId, name, hwType, phone))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonObject element) {
                        return Observable.just(element.get("unit_id").getAsString());
                    }
                });
    }

    /**
     * Emits the server's "result" flag; error bodies are still turned into GeliosException by the
     * transformer before this point.
     */
    public Observable<Boolean> deleteUnit(long idUnit) {
        return apiModule.getApi().
                deleteUnit(account.getLogin(),
                        account.getPassword(), account.getLanguage(),
                        new QueryDeleteUnitParams(idUnit))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // Starts at false so that a missing or non-boolean "result" yields false
                        // instead of an error.
                        Boolean result = false;
                        try {
                            // Exceptions are swallowed here, so false covers both a refusal and an
                            // unreadable reply.
                            result = element.get("result").getAsBoolean();
                        } catch (Exception e) {
                        }
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Success is reported from the transformer alone: the body is not read beyond the "error"
     * check.
     */
    public Observable<Boolean> renameUnit(long idUnit, String newName) {
        return apiModule.getApi().renameUnit(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryRenameUnitParams(idUnit, newName))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // Emits true for any body without an "error" key.
                        return Observable.just(true);
                    }
                });
    }

    /**
     * получение списка групп геозон
     */
    public Observable<List<GroupOfZone>> getGroupOfZone() {
        // Sends an empty QueryZoneGroupsParams; the whole array body is the list of zone groups.
        return apiModule.getApi().getGeoZonesGroups(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryZoneGroupsParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<GroupOfZone>>>() {
                    @Override
                    public Observable<List<GroupOfZone>> call(JsonElement element) {
                        try {
                            // Parses the element directly as DtoGroupOfZone[] without
                            // getAsJsonArray; Gson reads a JSON array here.
                            return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                    fromJson(element, DtoGroupOfZone[].class))
                            );
                        } catch (Exception e) {
                            // On any parse or mapping failure, logs the message and emits null
                            // instead of failing, so callers must test for null.
                            logger.error("getGroupOfZone error: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }

    public Observable<List<Geozone>> getGeozones() {
        // Takes no filter and returns every geozone visible to the stored account.
        return apiModule.getApi().getGeoZones(account.getLogin(), account.getPassword(), account.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Geozone>>>() {
                    @Override
                    public Observable<List<Geozone>> call(JsonElement element) {
                        try {
                            // Parsed as DtoGeoZone[] and mapped by DtoMapper.map; failures fall
                            // back to emitting null after logging.
                            return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                    fromJson(element, DtoGeoZone[].class))
                            );
                        } catch (Exception e) {
                            logger.error("getGeoZones: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * The point count picks the request shape: two or more points send no radius, while zero or
     * one point adds geozone.getRadius(). For example, a single centre point sends its radius, and
     * a three-point polygon sends none.
     */
    public Observable<String> addGeozone(Geozone geozone, List<Long> idGroups) {
        QueryAddZoneParams q;
        // getPoints() must not be null; size() on null throws before any request is built.
        if (geozone.getPoints().size() > 1) {
            // Points are serialized by Geozone.pointsToString in both branches; only the extra
            // radius argument differs.
            q = new QueryAddZoneParams(geozone.getName(),
                    geozone.getDescr(), Geozone.pointsToString(geozone), idGroups);
        } else {
            q = new QueryAddZoneParams(geozone.getName(),
                    geozone.getDescr(), Geozone.pointsToString(geozone), idGroups, geozone.getRadius());
        }
        // The reply must be an object carrying the new zone's "id".
        return apiModule.getApi().addGeoZones(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonObject element) {
                        // The id is returned as text; a missing "id" key ends the stream with
                        // onError.
                        return Observable.just(element.get("id").getAsString());
                    }
                });
    }

    /**
     * Same point-count rule as addGeozone, but takes a single group id and uses the endpoint for
     * group-only zones.
     */
    public Observable<String> addGeozoneOnlyGroup(Geozone geozone, Long idGroup) {
        QueryAddZoneOnlyGroupsParams q;
        // Two or more points send no radius; zero or one point adds the radius as the last
        // argument.
        if (geozone.getPoints().size() > 1) {
            q = new QueryAddZoneOnlyGroupsParams(geozone.getName(),
                    geozone.getDescr(), Geozone.pointsToString(geozone), idGroup);
        } else {
            q = new QueryAddZoneOnlyGroupsParams(geozone.getName(),
                    geozone.getDescr(), Geozone.pointsToString(geozone), idGroup, geozone.getRadius());
        }
        // Reply handling matches addGeozone: the new zone's "id" as a string.
        return apiModule.getApi().addGeoZonesOnlyGroup(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonObject element) {
                        return Observable.just(element.get("id").getAsString());
                    }
                });
    }

    /**
     * Same point-count rule as addGeozone, with the zone's id sent first so the server updates
     * that record.
     */
    public Observable<Boolean> editGeozone(Geozone geozone, List<Long> idGroups) {
        QueryEditZoneParams q;
        // Two or more points send no radius; zero or one point sends geozone.getRadius().
        if (geozone.getPoints().size() > 1) {
            q = new QueryEditZoneParams(geozone.getId(), geozone.getName(),
                    geozone.getDescr(), Geozone.pointsToString(geozone), idGroups);
        } else {
            q = new QueryEditZoneParams(geozone.getId(), geozone.getName(),
                    geozone.getDescr(), Geozone.pointsToString(geozone), idGroups, geozone.getRadius());
        }
        return apiModule.getApi().editGeoZones(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // Unlike deleteUnit, a missing or non-boolean "result" is not defaulted to
                        // false; it ends the stream with onError.
                        return Observable.just(element.get("result").getAsBoolean());
                    }
                });
    }

    /**
     * удаление геозоны
     */
    public Observable<Boolean> deleteGeozones(Long geozoneId) {
        // Reuses the edit query type with only the id set; the request goes to the delete
        // endpoint.
        QueryEditZoneParams q = new QueryEditZoneParams(geozoneId);
        return apiModule.getApi().deleteGeoZones(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // A missing "result" key throws a NullPointerException and ends the stream
                        // with onError.
                        return Observable.just(element.get("result").getAsBoolean());
                    }
                });
    }

    /**
     * sensorsList goes into the request, and sensorInfos goes to DtoMapper.map to interpret the
     * returned messages.
     */
    public Observable<List<Message>> getMessages(long unitId, long timeMsgFrom, long timeMsgTo, String sensorsList, RealmList<SensorInfo> sensorInfos) {
        return apiModule.getApi().getUnitMsgs(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryUnitMsgsParams(unitId, timeMsgFrom, timeMsgTo, sensorsList))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(JsonElement element) {
                        try {
                            // Parse or mapping failures are logged and turned into a null
                            // emission, not onError.
                            return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                    fromJson(element, DtoLmsg[].class), sensorInfos)
                            );
                        } catch (Exception e) {
                            logger.error("getUnitMsgs: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * Variant without a sensor list; the query is built with the three-argument constructor.
     */
    public Observable<List<Message>> getMessages(long unitId, long timeMsgFrom, long timeMsgTo) {
        return apiModule.getApi().getUnitMsgs(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryUnitMsgsParams(unitId, timeMsgFrom, timeMsgTo))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(JsonElement element) {
                        try {
                            // Passes null as the sensor info to DtoMapper.map.
                            return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                    fromJson(element, DtoLmsg[].class), null)
                            );
                        } catch (Exception e) {
                            logger.error("getUnitMsgs: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * The query reuses QueryUnitMsgsParams with a null sensor list.
     */
    public Observable<TrackSummary> getTrackInfo(long unitId, long timeMsgFrom, long timeMsgTo) {
        return apiModule.getApi().getTrackInfo(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryUnitMsgsParams(unitId, timeMsgFrom, timeMsgTo, null))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<TrackSummary>>() {
                    @Override
                    public Observable<TrackSummary> call(JsonObject element) {
                        // Defaults for every section: empty lists, zero distance and zero motion
                        // time stay in place when a key is absent or fails to parse.
                        List<TrackParkingPoint> parking = new ArrayList<>();
                        List<TrackParkingPoint> stay = new ArrayList<>();
                        List<TrackFuelPoint> fuelThefts = new ArrayList<>();
                        List<TrackFuelPoint> fuelRefills = new ArrayList<>();
                        // Each section is parsed in its own try, so a malformed "parking" value
                        // still leaves the other sections filled.
                        try {
                            if (element.has("parking")) {
                                JsonElement jsonElement = element.get("parking");
                                // Parsed as DtoTrackStops[] and converted by DtoMapper.map, which
                                // replaces the empty default list.
                                parking = DtoMapper.map(ApiModule.getInstance().getGson().
                                        fromJson(jsonElement, DtoTrackStops[].class));
                            }
                        } catch (Exception e) {
                            logger.error("getTrackInfo parking: " + e.getMessage());
                        }
                        try {
                            // "stay" uses the same DTO as "parking" but ends up in the stops list,
                            // not the parking list.
                            if (element.has("stay")) {
                                JsonElement jsonElement = element.get("stay");
                                stay = DtoMapper.map(ApiModule.getInstance().getGson().
                                        fromJson(jsonElement, DtoTrackStops[].class));
                            }
                        } catch (Exception e) {
                            logger.error("getTrackInfo stay: " + e.getMessage());
                        }
                        double distance = 0;
                        try {
                            if (element.has("distance")) {
                                // getAsDouble throws on a non-numeric value; the catch keeps
                                // distance at 0.
                                distance = element.get("distance").getAsDouble();
                            }
                        } catch (Exception e) {
                            logger.error("getTrackInfo stay: " + e.getMessage());
                        }
                        long time = 0;
                        try {
                            if (element.has("motion_time")) {
                                // Read as a long; a bad value leaves the total time at 0.
                                time = element.get("motion_time").getAsLong();
                            }
                        } catch (Exception e) {
                            logger.error("getTrackInfo stay: " + e.getMessage());
                        }
                        try {
                            // "fuel_theft" entries become the drain list set on the summary below.
                            if (element.has("fuel_theft")) {
                                JsonElement jsonElement = element.get("fuel_theft");
                                fuelThefts = DtoMapper.map(ApiModule.getInstance().getGson().
                                        fromJson(jsonElement, DtoTrackFuel[].class));
                            }
                        } catch (Exception e) {
                            logger.error("getTrackInfo stay: " + e.getMessage());
                        }
                        try {
                            // "fuel_filling" entries become the refill list set on the summary
                            // below.
                            if (element.has("fuel_filling")) {
                                JsonElement jsonElement = element.get("fuel_filling");
                                fuelRefills = DtoMapper.map(ApiModule.getInstance().getGson().
                                        fromJson(jsonElement, DtoTrackFuel[].class));
                            }
                        } catch (Exception e) {
                            logger.error("getTrackInfo stay: " + e.getMessage());
                        }
                        // The summary is built from whatever the sections yielded; the JSON keys
                        // map onto setters as parking to parking, stay to stops, fuel_filling to
                        // refills and fuel_theft to drains.
                        TrackSummary trackInfo = new TrackSummary();
                        trackInfo.setParkingList(parking);
                        trackInfo.setStopsList(stay);
                        trackInfo.setFuelRefillList(fuelRefills);
                        trackInfo.setFuelDrainList(fuelThefts);
                        trackInfo.setTotalDistance(distance);
                        trackInfo.setTotalTime(time);

                        // The stream emits a summary object for every body that passed the
                        // transformer, even when every section was missing.
                        return Observable.just(trackInfo);
                    }
                });
    }

    /**
     * Builds time series for a graph. One array per sensor or field name is made, with one slot
     * per returned record. Sensors are read from keys "s-" plus the name, fields from "f-" plus
     * the name. For example, 3 records and sensor "a" give dates of length 3 and data["a"] filled
     * from "s-a".
     */
    public Observable<GraphData> getGraphData(long unitId, long dateFrom, long dateTo, List<String> sensors, List<String> fields) {
        // Both name lists go to the server in QueryGraphDataParams and are used again below to
        // read the returned records.
        return apiModule.getApi().getGraphData(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryGraphDataParams(unitId, dateFrom, dateTo, sensors, fields))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<GraphData>>() {
                    @Override
                    public Observable<GraphData> call(JsonElement jsonElement) {
                        // Values are boxed Floats, so a slot stays null when a record lacks that
                        // key or holds JSON null.
                        Map<String, Float[]> data = new HashMap<>();
                        try {
                            // Each record must be a JSON object; a record of any other shape makes
                            // Gson throw, which the catch turns into a null emission.
                            JsonObject[] js = ApiModule.getInstance().getGson().
                                    fromJson(jsonElement, JsonObject[].class);
                            // A null sensors or fields list throws a NullPointerException inside
                            // the try, which also ends in a null emission.
                            for (String s : sensors
                                    ) {
                                data.put(s, new Float[js.length]);
                            }
                            // A name present in both lists maps to a single array: the second put
                            // replaces the first, and field values written later in each record
                            // overwrite sensor values.
                            for (String s : fields
                                    ) {
                                data.put(s, new Float[js.length]);
                            }
                            // dates[i] and every data array slot i describe the same record, in
                            // server order.
                            Long[] dates = new Long[js.length];
                            for (int i = 0; i < js.length; i++) {
                                JsonObject jo = js[i];
                                // Every record must carry "time"; one missing time makes the whole
                                // result null through the catch.
                                dates[i] = jo.get("time").getAsLong();
                                for (String s : sensors
                                        ) {
                                    JsonElement jf = jo.get("s-" + s);
                                    // A missing or JSON-null value is skipped, leaving null in
                                    // that slot, not zero.
                                    if (jf != null && !jf.isJsonNull())
                                        data.get(s)[i] = jf.getAsFloat();
                                }
                                for (String s : fields
                                        ) {
                                    JsonElement jf = jo.get("f-" + s);
                                    // Reads the "f-" key in the same way, writing into the array
                                    // named by the field.
                                    if (jf != null && !jf.isJsonNull())
                                        data.get(s)[i] = jf.getAsFloat();
                                }
                            }
                            // With zero records all arrays have length 0 and a GraphData is still
                            // emitted.
                            return Observable.just(new GraphData(dates, data));
                        } catch (Exception e) {
                            // Logs and emits null for any failure during parsing, so subscribers
                            // must test for null.
                            logger.error("getGraphData error: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }

    public Observable<DriverQualityResult> execDriverQuality(long idUnit, long dateFrom, long dateTo, int maxSpeed) {
        // The speed limit travels in the query together with the unit and the time range.
        return apiModule.getApi().getDrivingQuality(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryDriverQualityParams(idUnit, dateFrom, dateTo, maxSpeed))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<DriverQualityResult>>() {
                    @Override
                    public Observable<DriverQualityResult> call(JsonObject element) {
                        try {
                            // The TypeToken keeps the generic argument, so Gson builds
                            // DriverQualityResult for the inner payload instead of a generic map.
                            DtoResponse<DriverQualityResult> response = ApiModule.getInstance().getGson().
                                    fromJson(element, new TypeToken<DtoResponse<DriverQualityResult>>() {
                                    }.getType());
                            // Emits only the inner payload; a null wrapper throws here and,
                            // through the catch, becomes a null emission.
                            return Observable.just(response.getResponse());
                        } catch (Exception e) {
                            logger.error("execDriverQuality: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }


    /**
     * Notifications are parsed straight into entity objects, without DtoMapper.
     */
    public Observable<List<Notification>> getNotifications(long timeStart, long timeEnd) {
        return apiModule.getApi().getNotifications(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryNotificationsParams(timeStart, timeEnd))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Notification>>>() {
                    @Override
                    public Observable<List<Notification>> call(JsonElement element) {
                        try {
                            // Arrays.asList returns a fixed-size list, so callers cannot add to or
                            // remove from it.
                            return Observable.just(Arrays.asList(ApiModule.getInstance().getGson().
                                    fromJson(element, Notification[].class))
                            );
                        } catch (Exception e) {
                            // Parse failures are logged and emitted as null.
                            logger.error("getNotifications: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * получение списка настроек уведомлений
     */
    public Observable<List<NotificationSett>> getNotificationsSetts() {
        // Sends an empty QueryNotificationSettingsListParams; the body is the array of settings.
        return apiModule.getApi().getNotificationsSett(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryNotificationSettingsListParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<NotificationSett>>>() {
                    @Override
                    public Observable<List<NotificationSett>> call(JsonElement element) {
                        try {
                            // Converted from DtoNotificationSett[] by DtoMapper.map; failures are
                            // logged and emitted as null.
                            return Observable.just(DtoMapper.map(ApiModule.getInstance().getGson().
                                    fromJson(element, DtoNotificationSett[].class))
                            );
                        } catch (Exception e) {
                            logger.error("getNotifications: " + e.getMessage());
                            return Observable.just(null);
                        }
                    }
                });
    }


    /**
     * добавление настроек уведомлений
     */
    public Observable<Boolean> addNotificationsSetts(NotificationSett notificationSett) {
        // The ids stored in getIdUnits() go to exactly one of the two lists, by isForGroup(); the
        // other stays null. For example, a group setting with ids 3 and 4 sends idGroups [3, 4]
        // and idUnits null.
        List<Long> idGroups = null;
        List<Long> idUnits = null;
        if (notificationSett.isForGroup()) {
            idGroups = new ArrayList<>();
            // Each RealmLong is unwrapped to a plain long for the request.
            for (RealmLong l : notificationSett.getIdUnits()
                    ) {
                idGroups.add(l.getVal());
            }
        } else {
            idUnits = new ArrayList<>();
            for (RealmLong l : notificationSett.getIdUnits()
                    ) {
                idUnits.add(l.getVal());
            }
        }
        // The single event type is wrapped in an array of length one.
        int[] typeOfEvent = {notificationSett.getTypeOfEvent()};
        // createNewRequest takes no id; the edit path below uses createEditRequest with the
        // setting's id.
        QueryNotificationCreateParams q = QueryNotificationCreateParams.createNewRequest(
                notificationSett.getName(),
                notificationSett.getAction(),
                notificationSett.getGeozoneId(),
                notificationSett.getTextMessage(),
                typeOfEvent,
                idUnits,
                idGroups);
        return apiModule.getApi().createNotificationsSett(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // Starts at false so a missing or non-boolean "result" yields false
                        // instead of an error.
                        Boolean result = false;
                        try {
                            result = element.get("result").getAsBoolean();
                        } catch (Exception e) {
                        }
                        return Observable.just(result);
                    }
                });
    }


    /**
     * редактирование настроек уведомлений
     */
    public Observable<Boolean> editNotificationsSetts(NotificationSett notificationSett) {
        // Builds the id lists by the same isForGroup rule as addNotificationsSetts; the two must
        // stay in step so edits target the same kind of ids.
        List<Long> idGroups = null;
        List<Long> idUnits = null;
        if (notificationSett.isForGroup()) {
            idGroups = new ArrayList<>();
            for (RealmLong l : notificationSett.getIdUnits()
                    ) {
                idGroups.add(l.getVal());
            }
        } else {
            idUnits = new ArrayList<>();
            for (RealmLong l : notificationSett.getIdUnits()
                    ) {
                idUnits.add(l.getVal());
            }
        }
        int[] typeOfEvent = {notificationSett.getTypeOfEvent()};
        // Same arguments as the create request, with the existing setting's id first.
        QueryNotificationCreateParams q = QueryNotificationCreateParams.createEditRequest(
                notificationSett.getId(),
                notificationSett.getName(),
                notificationSett.getAction(),
                notificationSett.getGeozoneId(),
                notificationSett.getTextMessage(),
                typeOfEvent,
                idUnits,
                idGroups);
        return apiModule.getApi().editNotificationsSett(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // A missing or unreadable "result" is swallowed and reported as false.
                        Boolean result = false;
                        try {
                            result = element.get("result").getAsBoolean();
                        } catch (Exception e) {
                        }
                        return Observable.just(result);
                    }
                });
    }

    /**
     * удаление настроек уведомлений
     */
    public Observable<Boolean> deleteNotificationsSetts(long id_nf) {
        // Sends only the setting id; the reply's "result" flag is the emitted value.
        return apiModule.getApi().deleteNotificationsSett(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryNotificationDeleteParams(id_nf))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject element) {
                        // Defaults to false; exceptions while reading "result" are swallowed.
                        Boolean result = false;
                        try {
                            result = element.get("result").getAsBoolean();
                        } catch (Exception e) {
                        }
                        return Observable.just(result);
                    }
                });
    }


    /**
     * получение списка шаблонов команд
     */
    public Observable<List<CommandTemplate>> getCommandTemplates(long unitId) {
        // Templates are parsed straight into entities; no try here, so a malformed body ends the
        // stream with onError, not null.
        return apiModule.getApi().getCommandTemplates(account.getLogin(), account.getPassword(), account.getLanguage(), new QueryUnitIdParams(unitId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<CommandTemplate>>>() {
                    @Override
                    public Observable<List<CommandTemplate>> call(JsonElement element) {
                        // Arrays.asList gives a fixed-size list backed by the parsed array.
                        return Observable.just(Arrays.asList(ApiModule.getInstance().getGson().
                                fromJson(element, CommandTemplate[].class))
                        );
                    }
                });
    }

    /**
     * получение истории команд
     */
    public Observable<List<Command>> getCommandHistory(long unitId, long timeStart, long timeEnd) {
        // Reuses QueryUnitMsgsParams with a null sensor list for the time range.
        return apiModule.getApi().getCommandHistory(account.getLogin(), account.getPassword(), account.getLanguage(),
                new QueryUnitMsgsParams(unitId, timeStart, timeEnd, null))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<List<Command>>>() {
                    @Override
                    public Observable<List<Command>> call(JsonElement element) {
                        // Parse failures are not caught and surface as onError.
                        return Observable.just(Arrays.asList(ApiModule.getInstance().getGson().
                                fromJson(element, Command[].class))
                        );
                    }
                });
    }

    /**
     * Only the unit id and the template's type and text are sent; unitName is used just to label
     * the returned command.
     */
    public Observable<Command> sendCommand(long id, String unitName, CommandTemplate cTemp) {
        QuerySendCommandParams q = new QuerySendCommandParams(id, cTemp.getType(), cTemp.getText());
        return apiModule.getApi().sendCommand(account.getLogin(), account.getPassword(), account.getLanguage(), q)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<Command>>() {
                    @Override
                    public Observable<Command> call(JsonObject element) {
                        // Three outcomes: "savedCommandId" present gives a fully filled command;
                        // otherwise a true "result" gives an empty Command; otherwise null is
                        // emitted.
                        Command command = null;
                        // has() is checked first because get() returns null for a missing key, and
                        // getAsBoolean on null would throw.
                        if (element.has("result") && element.get("result").getAsBoolean()) {
                            command = new Command();//entity о нормальной отправке команды
                        }
                        if (element.has("savedCommandId")) {
                            // When "savedCommandId" is present, "time_cmd" is also required;
                            // without it getAsLong on null throws and ends the stream with
                            // onError.
                            long idCommand = element.get("savedCommandId").getAsLong();
                            long timeCommand = element.get("time_cmd").getAsLong();
                            // The unit id passed in is stored on the command, and the name comes
                            // from the template.
                            command = new Command(idCommand, id, cTemp.getName(), cTemp.getText(), cTemp.getType());
                            // The send time comes from the server reply, not the local clock.
                            command.setTimeSend(timeCommand);
                            command.setNameUnit(unitName);
                        }
                        return Observable.just(command);
                    }
                });
    }

    /**
     * Checks the given credentials instead of the stored ones, with the same group-id request as
     * getGroupIdsFromServer. Because ErrorTransformerForArrays runs first, an authorization error
     * code still triggers account.logOut() before the remapping below.
     */
    public Observable<Boolean> checkAuth(String login, String password) {
        return apiModule.getApi().getGroupsOfUnit(login, password, account.getLanguage(),
                new QueryGroupsParams(true))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForArrays())
                .concatMap(new Func1<JsonElement, Observable<Long[]>>() {
                    @Override
                    public Observable<Long[]> call(JsonElement element) {
                        // A successful parse of the array is all that is needed; the ids
                        // themselves are discarded later.
                        return Observable.just(ApiModule.getInstance().getGson().
                                fromJson(element.getAsJsonArray(), Long[].class)
                        );
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Long[]>>() {
                    // Exceptions thrown inside this function are delivered to the subscriber as
                    // onError, so each branch chooses the error that reaches it.
                    @Override
                    public Observable<Long[]> call(Throwable throwable) {
                        if (throwable instanceof GeliosException) {
                            int code = ((GeliosException) throwable).getErrorCode();
                            // Every GeliosException code other than AUTHORIZATION_FAILED_2,
                            // including AUTHORIZATION_FAILED, is replaced by code 806 with a fixed
                            // message.
                            if (code != GeliosException.AUTHORIZATION_FAILED_2) {
                                throw new GeliosException(806, "Wrong login, password or dns");
                            }
                            // AUTHORIZATION_FAILED_2 keeps its code and message in a new
                            // exception.
                            throw new GeliosException(code, throwable.getMessage());
                        }
                        // Failures that are not GeliosException are wrapped in a RuntimeException.
                        throw new RuntimeException(throwable);
                    }
                }).flatMap(new Func1<Long[], Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long[] longs) {
                        // Emits true for any parsed array, including an empty one.
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Sends the caller's login with no password, and puts the account's language and time zone
     * into the new user's parameters. ConnectionErrorTransformer is applied directly, not
     * ErrorTransformerForObject, so no logOut happens here.
     */
    public Observable<Boolean> createUser(String login, String login_new, String password_new, String contactMail_new, String contactPhone_new, String costMode_new, Double costUnit_new) {
        return apiModule.getApi().createUser(login, account.getLanguage(), new QueryCreateUserParams(login_new, password_new, contactMail_new, contactPhone_new, account.getLanguage(), account.getTimeZone(), costMode_new, costUnit_new))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ConnectionErrorTransformer<Response<JsonObject>>())
                .map(new Func1<Response<JsonObject>, JsonObject>() {
                    @Override
                    public JsonObject call(Response<JsonObject> jsonObjectResponse) {
                        JsonObject elem = jsonObjectResponse.body();
                        // An error body becomes a plain RuntimeException carrying the "data_error"
                        // text, not a GeliosException, so subscribers see no error code.
                        if (elem.has("error")) {
                            throw new RuntimeException(elem.get("data_error").getAsString());
                        }
                        return jsonObjectResponse.body();
                    }
                })
                .concatMap(new Func1<JsonElement, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonElement result) {
                        // Emits true once the body has no "error" key.
                        return Observable.just(true);
                    }
                });
    }


    public Observable<User> getUserInfo() {
        // Uses flatMap where the other methods use concatMap; with the single response emitted
        // here the result is the same.
        return apiModule.getApi().getUserInfo(account.getLogin(), account.getPassword(), account.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .flatMap(new Func1<JsonObject, Observable<User>>() {
                    @Override
                    public Observable<User> call(JsonObject jsonObject) {
                        // Parsed as a DtoUser and copied field by field into a User entity.
                        DtoUser dtoUser = ApiModule.getInstance().getGson().fromJson(jsonObject, DtoUser.class);
                        long id = dtoUser.getId();
                        // A null hide-menu value is replaced with an empty string, so User never
                        // receives null for it.
                        User user = new User(id, dtoUser.getLogin(), dtoUser.getPhone(),
                                dtoUser.getMail(), dtoUser.getCurrency(), dtoUser.getPossibilityOfPayment(), dtoUser.getHideMenu() == null ? "" : dtoUser.getHideMenu());
                        return Observable.just(user);
                    }
                });
    }

    public Observable<Boolean> editUser(User user) {
        // Only the id, mail and phone of the user are sent; other User fields are not part of the
        // update.
        QueryUpdateUserParams queryUpdateUserParams = new QueryUpdateUserParams(user.getId(), user.getMail(), user.getPhone());
        // The emitted value is the "result" flag; a missing key makes getAsBoolean on null throw
        // and ends the stream with onError.
        return apiModule.getApi().editUser(account.getLogin(), account.getPassword(),
                account.getLanguage(), queryUpdateUserParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .map((e -> e.get("result").getAsBoolean()));
    }

    public Observable<String> getUserBalance(long userId) {
        // The user id is sent explicitly in QueryUserBalanceParams alongside the stored
        // credentials.
        return apiModule.getApi().getUserBalance(account.getLogin(), account.getPassword(), account.getLanguage(), new QueryUserBalanceParams(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .concatMap(new Func1<JsonObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonObject element) {
                        // Reads the key spelled "ballance" and converts it to a String with Gson,
                        // so a numeric value arrives as its text.
                        return Observable.just(ApiModule.getInstance().getGson().
                                fromJson(element.get("ballance"), String.class));
                    }
                });
    }

    /**
     * Shared by the endpoints that return a JSON object. Order matters: connection errors are
     * handled first, then the body is checked for "error", and doOnError sees failures from both
     * steps.
     */
    private class ErrorTransformerForObject implements Observable.Transformer<Response<JsonObject>, JsonObject> {

        @Override
        public Observable<JsonObject> call(Observable<Response<JsonObject>> responseObservable) {
            return responseObservable
                    .compose(new ConnectionErrorTransformer<Response<JsonObject>>())
                    .map(new Func1<Response<JsonObject>, JsonObject>() {
                        @Override
                        public JsonObject call(Response<JsonObject> jsonObjectResponse) {
                            // The body is read twice, once for the check and once for the return
                            // value; both calls return the same object.
                            JsonObject elem = jsonObjectResponse.body();
                            if (elem.has("error")) {
                                logger.error("error:" + elem.get("data_error"));
                                // Builds the exception from the numeric "error" code and the
                                // "data_error" text. GeliosException is thrown from call() without
                                // a declaration, so it is unchecked.
                                throw new GeliosException(elem.get("error").getAsInt(), elem.get("data_error").getAsString());
                            }
                            // Bodies without an "error" key pass unchanged to the caller's
                            // parsing.
                            return jsonObjectResponse.body();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // При ошибках доступа выбрасываем пользователя на авторизацию
                            if (throwable instanceof GeliosException) {
                                int code = ((GeliosException) throwable).getErrorCode();
                                // Both authorization codes log the account out; the error still
                                // goes on to the subscriber afterwards.
                                if (code == GeliosException.AUTHORIZATION_FAILED || code == GeliosException.AUTHORIZATION_FAILED_2) {
                                    account.logOut(); //управление на авторизацию
                                }
                            }
                        }
                    });
        }
    }

    /**
     * For endpoints whose success reply is a JSON array, any object body counts as failure:
     * {"error":…} becomes a GeliosException and any other object a RuntimeException. For example,
     * [1, 2] passes, while {"count": 3} fails.
     */
    private class ErrorTransformerForArrays implements Observable.Transformer<Response<JsonElement>, JsonElement> {

        @Override
        public Observable<JsonElement> call(Observable<Response<JsonElement>> responseObservable) {
            return responseObservable
                    .compose(new ConnectionErrorTransformer<Response<JsonElement>>())
                    .map(new Func1<Response<JsonElement>, JsonElement>() {
                        @Override
                        public JsonElement call(Response<JsonElement> jsonObjectResponse) {
                            JsonElement elem = jsonObjectResponse.body();
                            // Arrays, primitives and JsonNull are not JsonObject and pass through;
                            // a null body also passes as null.
                            if (elem instanceof JsonObject) {
                                JsonObject jo = (JsonObject) elem;
                                if (jo.has("error")) {
                                    logger.error("error:" + jo.get("data_error"));
                                    throw new GeliosException(jo.get("error").getAsInt(), jo.get("data_error").getAsString());
                                }
                                // Reached only for an object without an "error" key.
                                logger.error("error:response should be object");
                                throw new RuntimeException("response should be object");
                            }

                            return jsonObjectResponse.body();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // При ошибках доступа выбрасываем пользователя на авторизацию
                            if (throwable instanceof GeliosException) {
                                int code = ((GeliosException) throwable).getErrorCode();
                                // Same logout rule as ErrorTransformerForObject.
                                if (code == GeliosException.AUTHORIZATION_FAILED || code == GeliosException.AUTHORIZATION_FAILED_2) {
                                    account.logOut(); //управление на авторизацию
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Checks report responses without changing them: only bodies whose content subtype is "json"
     * are inspected, and file bodies of any other subtype pass straight through.
     */
    private class ErrorTransformerForReport implements Observable.Transformer<Response<ResponseBody>, Response<ResponseBody>> {

        @Override
        public Observable<Response<ResponseBody>> call(Observable<Response<ResponseBody>> responseObservable) {
            return responseObservable
                    .doOnNext(new Action1<Response<ResponseBody>>() {
                        @Override
                        public void call(Response<ResponseBody> responseBodyResponse) {
                            // OkHttp returns -1 when the length is unknown, so such bodies skip
                            // the empty check and are parsed instead.
                            long contentLength = responseBodyResponse.body().contentLength();
                            String type = responseBodyResponse.body().contentType().subtype();
                            // For example, "application/json" has the subtype "json" and is
                            // inspected.
                            if (type.equals("json")) {
                                if (contentLength == 0) {
                                    // A JSON reply declared with zero length is treated as a
                                    // failure with code 700.
                                    throw new GeliosException(700, "Empty response");
                                } else {
                                    try {
                                        // Read through a peek, which leaves the body unread, so a
                                        // JSON response that passes this check reaches the
                                        // subscriber whole.
                                        String dat = responseBodyResponse.body().source().peek().readUtf8();
                                        // The peeked text must parse as a JSON object for the
                                        // "error" check to run.
                                        JsonObject jo = new JsonParser().parse(dat.trim()).getAsJsonObject();
                                        if (jo.has("error")) {
                                            logger.error("error:" + jo.get("data_error"));
                                            throw new GeliosException(jo.get("error").getAsInt(), jo.get("data_error").getAsString());
                                        }
                                    } catch (GeliosException e) {
                                        throw e;
                                    } catch (Exception e) {
                                    }
                                }
                            }

                        }
                    });
        }
    }
}
