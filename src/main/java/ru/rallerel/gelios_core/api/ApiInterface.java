package ru.rallerel.gelios_core.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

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
    @GET("?svc=get_user_info")
    Observable<Response<JsonObject>> getUserInfo
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language);

    @GET("?svc=change_user_password")
    Observable<Response<JsonObject>> changePassword
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("params") QueryChangePasswordParams params);

    @GET("?svc=count_units")
    Observable<Response<JsonObject>> getUnitsCount
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language);

    @GET("?svc=get_units")
    Observable<Response<JsonElement>> getUnits
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitsParams params);

    @GET("?svc=get_units_paging")
    Observable<Response<JsonElement>> getUnitsPaging
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitsPagingParams params);

    @GET("?svc=create_unit")
    Observable<Response<JsonObject>> addNewUnit
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryAddUnitParams params);

    @GET("?svc=get_units_groups")
    Observable<Response<JsonElement>> getGroupsOfUnit
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryGroupsParams params);

    @GET("?svc=get_units_groups_by_ids")
    Observable<Response<JsonElement>> getGroupsOfUnitById
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryGroupsParams params);

    @GET("?svc=get_unit_icon")
    Observable<Response<JsonObject>> getUnitIcon
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("params") QueryUnitIdParams params);

    @GET("?svc=get_unit_info")
    Observable<Response<JsonObject>> getUnitInfo
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitIdParams params);

    @GET("?svc=get_unit_msgs")
    Observable<Response<JsonElement>> getUnitMsgs
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitMsgsParams params);

    @GET("?svc=get_trip_info")
    Observable<Response<JsonObject>> getTrackInfo
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitMsgsParams params);

    @GET("?svc=get_cmd_history")
    Observable<Response<JsonElement>> getCommandHistory
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitMsgsParams params);

    @GET("?svc=get_cmd_templates")
    Observable<Response<JsonElement>> getCommandTemplates
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUnitIdParams params);

    @GET("?svc=get_geozones")
    Observable<Response<JsonElement>> getGeoZones
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language);

    @GET("?svc=get_geozones_groups")
    Observable<Response<JsonElement>> getGeoZonesGroups
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryZoneGroupsParams params);

    @GET("?svc=get_list_new_reports")
    Observable<Response<JsonObject>> getNewReportTemplates
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language);

    @GET("?svc=get_list_reports")
    Observable<Response<JsonObject>> getReportTemplates
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language);

    @GET("?svc=get_user_balance")
    Observable<Response<JsonObject>> getUserBalance
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUserBalanceParams params);

    @GET("?svc=get_stats_notifications")
    Observable<Response<JsonElement>> getNotifications
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryNotificationsParams params);

    @GET("?svc=get_list_notification")
    Observable<Response<JsonElement>> getNotificationsSett
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryNotificationSettingsListParams params);

    @GET("?svc=create_notification")
    Observable<Response<JsonObject>> createNotificationsSett
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryNotificationCreateParams params);

    @GET("?svc=edit_notification")
    Observable<Response<JsonObject>> editNotificationsSett
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryNotificationCreateParams params);

    @GET("?svc=delete_notification")
    Observable<Response<JsonObject>> deleteNotificationsSett
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryNotificationDeleteParams params);


    @GET("?svc=get_driving_quality")
    Observable<Response<JsonObject>> getDrivingQuality
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryDriverQualityParams params);

    @GET("?svc=get_graph")
    Observable<Response<JsonElement>> getGraphData
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryGraphDataParams params);

    @GET("?svc=send_cmd")
    Observable<Response<JsonObject>> sendCommand
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QuerySendCommandParams params);

    @GET("?svc=create_geozone")
    Observable<Response<JsonObject>> addGeoZones
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryAddZoneParams params);

    @GET("?svc=create_geozone")
    Observable<Response<JsonObject>> addGeoZonesOnlyGroup
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryAddZoneOnlyGroupsParams params);

    @GET("?svc=edit_geozone")
    Observable<Response<JsonObject>> editGeoZones
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryEditZoneParams params);

    @GET("?svc=delete_geozone")
    Observable<Response<JsonObject>> deleteGeoZones
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryEditZoneParams params);

    @GET("?svc=create_user")
    Observable<Response<JsonObject>> createUser
            (@Query("token") String token,
             @Query("lang") String language,
             @Query("params") QueryCreateUserParams params);

    @GET("?svc=update_user_profile")
    Observable<Response<JsonObject>> editUser
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryUpdateUserParams params);

    @GET("?svc=add_token")
    Observable<JsonObject> addToken
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("params") QueryAddTokenPapams params);

    @GET("?svc=delete_token")
    Observable<JsonObject> deleteToken
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("params") QueryAddTokenPapams params);

    @GET("?svc=update_unit")
    Observable<Response<JsonObject>> renameUnit
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryRenameUnitParams params);

    @GET("?svc=delete_unit")
    Observable<Response<JsonObject>> deleteUnit
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryDeleteUnitParams params);
}
