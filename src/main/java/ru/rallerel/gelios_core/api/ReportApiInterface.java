/*
 * Retrofit calls that export reports, returning the raw ResponseBody so the report content is
 * handed back unparsed rather than through a JSON converter.
 */
package ru.rallerel.gelios_core.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.rallerel.gelios_core.api.dto.request.QueryExecGroupReportParams;
import ru.rallerel.gelios_core.api.dto.request.QueryExportReportPapams;

import rx.Observable;

public interface ReportApiInterface {
    /**
     * Single-report export; the caller must read or close the ResponseBody so the connection is
     * released.
     */
    @FormUrlEncoded
    @POST("?svc=export_report")
    Observable<Response<ResponseBody>> exportReport(@Field("login") String login,
                                                    @Field("pass") String password,
                                                    @Field("lang") String language,
                                                    @Field("params") QueryExportReportPapams params);

    /**
     * Group variant with the same credential fields plus QueryExecGroupReportParams.
     */
    @FormUrlEncoded
    @POST("?svc=export_report_group")
    Observable<Response<ResponseBody>> exportGroupReport(@Field("login") String login,
                                                    @Field("pass") String password,
                                                    @Field("lang") String language,
                                                    @Field("params") QueryExecGroupReportParams params);



}
