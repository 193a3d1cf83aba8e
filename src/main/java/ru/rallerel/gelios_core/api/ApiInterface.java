/*
 * Declares the Retrofit calls to the main service endpoint. Each method is a form-encoded POST
 * whose svc query parameter picks the server operation, relative to a base URL set wherever the
 * interface is built. Most calls send login and pass credentials and a lang field, and many add a
 * single params field whose value Retrofit produces by string-converting the request object.
 * Results arrive as RxJava Observables wrapping a Retrofit Response around a Gson tree, so HTTP
 * status checks are left to callers, for example through ConnectionErrorTransformer.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.rallerel.gelios_core.api.dto.request.QueryAddTokenPapams;
import ru.rallerel.gelios_core.api.dto.request.QueryAddUnitParams;
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneOnlyGroupsParams;
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneParams;
import ru.rallerel.gelios_core.api.dto.request.QueryChangePasswordParams;
import ru.rallerel.gelios_core.api.dto.request.QueryCreateUserParams;
import ru.rallerel.gelios_core.api.dto.request.QueryDeleteUnitParams;
import ru.rallerel.gelios_core.api.dto.request.QueryDriverQualityParams;
import ru.rallerel.gelios_core.api.dto.request.QueryEditZoneParams;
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

import rx.Observable;

public interface ApiInterface {
    /**
     * Sends only the credentials and language, with no params field, and reads the reply as a JSON
     * object.
     */
    @FormUrlEncoded
    @POST("?svc=get_user_info")
    Observable<Response<JsonObject>> getUserInfo
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language);

    /**
     * No lang field is sent here, and the password change details are carried entirely by the
     * params object.
     */
    @FormUrlEncoded
    @POST("?svc=change_user_password")
    Observable<Response<JsonObject>> changePassword
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("params") QueryChangePasswordParams params);

    /**
     * Same three fields as getUserInfo, addressed to the count_units service.
     */
    @FormUrlEncoded
    @POST("?svc=count_units")
    Observable<Response<JsonObject>> getUnitsCount
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language);

    /**
     * Declared as JsonElement so the body parses whether the server replies with a JSON array or
     * an object; callers must check which one they got.
     */
    @FormUrlEncoded
    @POST("?svc=get_units")
    Observable<Response<JsonElement>> getUnits
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitsParams params);

    /**
     * Paged variant of get_units; the paging values travel inside QueryUnitsPagingParams, and the
     * reply is again an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("?svc=get_units_paging")
    Observable<Response<JsonElement>> getUnitsPaging
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitsPagingParams params);

    /**
     * Creates a unit described by QueryAddUnitParams and reads the reply as a JSON object.
     */
    @FormUrlEncoded
    @POST("?svc=create_unit")
    Observable<Response<JsonObject>> addNewUnit
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryAddUnitParams params);

    /**
     * Shares QueryGroupsParams with getGroupsOfUnitById below; only the svc value differs between
     * the two calls.
     */
    @FormUrlEncoded
    @POST("?svc=get_units_groups")
    Observable<Response<JsonElement>> getGroupsOfUnit
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryGroupsParams params);

    /**
     * Same field set as getGroupsOfUnit, so which lookup runs depends only on svc.
     */
    @FormUrlEncoded
    @POST("?svc=get_units_groups_by_ids")
    Observable<Response<JsonElement>> getGroupsOfUnitById
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryGroupsParams params);

    /**
     * Unlike getUnitInfo, no lang field is sent; the unit is chosen by QueryUnitIdParams.
     */
    @FormUrlEncoded
    @POST("?svc=get_unit_icon")
    Observable<Response<JsonObject>> getUnitIcon
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("params") QueryUnitIdParams params);

    /**
     * Takes the same QueryUnitIdParams as getUnitIcon and getCommandTemplates, plus the language
     * field.
     */
    @FormUrlEncoded
    @POST("?svc=get_unit_info")
    Observable<Response<JsonObject>> getUnitInfo
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitIdParams params);

    /**
     * QueryUnitMsgsParams is reused by getTrackInfo and getCommandHistory, so a field added to it
     * is sent to all three services.
     */
    @FormUrlEncoded
    @POST("?svc=get_unit_msgs")
    Observable<Response<JsonElement>> getUnitMsgs
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitMsgsParams params);

    /**
     * Sends the same params type as getUnitMsgs but declares the reply as a single JSON object
     * rather than a JsonElement.
     */
    @FormUrlEncoded
    @POST("?svc=get_trip_info")
    Observable<Response<JsonObject>> getTrackInfo
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitMsgsParams params);

    /**
     * The history reply is an untyped JsonElement, requested with the same params type as
     * getUnitMsgs.
     */
    @FormUrlEncoded
    @POST("?svc=get_cmd_history")
    Observable<Response<JsonElement>> getCommandHistory
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitMsgsParams params);

    /**
     * Templates are requested per unit through QueryUnitIdParams.
     */
    @FormUrlEncoded
    @POST("?svc=get_cmd_templates")
    Observable<Response<JsonElement>> getCommandTemplates
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUnitIdParams params);

    /**
     * Takes no params field, so the request carries only credentials and language.
     */
    @FormUrlEncoded
    @POST("?svc=get_geozones")
    Observable<Response<JsonElement>> getGeoZones
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language);

    /**
     * Group lookup for geozones, filtered by QueryZoneGroupsParams.
     */
    @FormUrlEncoded
    @POST("?svc=get_geozones_groups")
    Observable<Response<JsonElement>> getGeoZonesGroups
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryZoneGroupsParams params);

    /**
     * This call and getReportTemplates below take identical fields and both return a JSON object;
     * only svc differs.
     */
    @FormUrlEncoded
    @POST("?svc=get_list_new_reports")
    Observable<Response<JsonObject>> getNewReportTemplates
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language);

    @FormUrlEncoded
    @POST("?svc=get_list_reports")
    Observable<Response<JsonObject>> getReportTemplates
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language);

    /**
     * Balance request built from QueryUserBalanceParams; the reply is read as a JSON object.
     */
    @FormUrlEncoded
    @POST("?svc=get_user_balance")
    Observable<Response<JsonObject>> getUserBalance
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUserBalanceParams params);

    /**
     * Notification statistics; JsonElement lets the reply be either an array or an object.
     */
    @FormUrlEncoded
    @POST("?svc=get_stats_notifications")
    Observable<Response<JsonElement>> getNotifications
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryNotificationsParams params);

    /**
     * Lists notification settings; the create and edit calls below share one params type,
     * QueryNotificationCreateParams.
     */
    @FormUrlEncoded
    @POST("?svc=get_list_notification")
    Observable<Response<JsonElement>> getNotificationsSett
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryNotificationSettingsListParams params);

    /**
     * Create and edit send identical field sets, so the svc value alone selects which operation
     * runs.
     */
    @FormUrlEncoded
    @POST("?svc=create_notification")
    Observable<Response<JsonObject>> createNotificationsSett
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryNotificationCreateParams params);

    @FormUrlEncoded
    @POST("?svc=edit_notification")
    Observable<Response<JsonObject>> editNotificationsSett
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryNotificationCreateParams params);

    /**
     * Deletion uses its own QueryNotificationDeleteParams rather than the create type.
     */
    @FormUrlEncoded
    @POST("?svc=delete_notification")
    Observable<Response<JsonObject>> deleteNotificationsSett
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryNotificationDeleteParams params);


    /**
     * Driving quality figures, requested with QueryDriverQualityParams and returned as a JSON
     * object.
     */
    @FormUrlEncoded
    @POST("?svc=get_driving_quality")
    Observable<Response<JsonObject>> getDrivingQuality
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryDriverQualityParams params);

    /**
     * Graph data reply kept as an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("?svc=get_graph")
    Observable<Response<JsonElement>> getGraphData
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryGraphDataParams params);

    /**
     * Sends one command described by QuerySendCommandParams; the reply is a JSON object.
     */
    @FormUrlEncoded
    @POST("?svc=send_cmd")
    Observable<Response<JsonObject>> sendCommand
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QuerySendCommandParams params);

    /**
     * Both this and addGeoZonesOnlyGroup post to create_geozone and differ only in the params
     * type, so the string-converted params object decides what is sent.
     */
    @FormUrlEncoded
    @POST("?svc=create_geozone")
    Observable<Response<JsonObject>> addGeoZones
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryAddZoneParams params);

    /**
     * Alternative params shape for the same create_geozone service as addGeoZones.
     */
    @FormUrlEncoded
    @POST("?svc=create_geozone")
    Observable<Response<JsonObject>> addGeoZonesOnlyGroup
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryAddZoneOnlyGroupsParams params);

    /**
     * editGeoZones and deleteGeoZones share QueryEditZoneParams, so one object of that type can
     * drive either call.
     */
    @FormUrlEncoded
    @POST("?svc=edit_geozone")
    Observable<Response<JsonObject>> editGeoZones
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryEditZoneParams params);

    @FormUrlEncoded
    @POST("?svc=delete_geozone")
    Observable<Response<JsonObject>> deleteGeoZones
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryEditZoneParams params);

    /**
     * The only call in this interface that sends a token field instead of login and pass.
     */
    @FormUrlEncoded
    @POST("?svc=create_user")
    Observable<Response<JsonObject>> createUser
            (@Field("token") String token,
             @Field("lang") String language,
             @Field("params") QueryCreateUserParams params);

    /**
     * Profile update sent with login and pass plus QueryUpdateUserParams.
     */
    @FormUrlEncoded
    @POST("?svc=update_user_profile")
    Observable<Response<JsonObject>> editUser
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryUpdateUserParams params);

    /**
     * Returns the bare JsonObject rather than a Response, so with the RxJava adapter a non-2xx
     * status arrives as an error instead of an item; no lang field is sent.
     */
    @FormUrlEncoded
    @POST("?svc=add_token")
    Observable<JsonObject> addToken
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("params") QueryAddTokenPapams params);

    /**
     * Same fields and params type as addToken, sent to delete_token.
     */
    @FormUrlEncoded
    @POST("?svc=delete_token")
    Observable<JsonObject> deleteToken
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("params") QueryAddTokenPapams params);

    /**
     * Renaming goes through the update_unit service with QueryRenameUnitParams.
     */
    @FormUrlEncoded
    @POST("?svc=update_unit")
    Observable<Response<JsonObject>> renameUnit
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryRenameUnitParams params);

    /**
     * Deletes a unit identified through QueryDeleteUnitParams.
     */
    @FormUrlEncoded
    @POST("?svc=delete_unit")
    Observable<Response<JsonObject>> deleteUnit
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryDeleteUnitParams params);
}
