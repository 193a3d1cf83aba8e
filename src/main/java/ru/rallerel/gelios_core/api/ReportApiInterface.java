package ru.rallerel.gelios_core.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.rallerel.gelios_core.api.dto.request.QueryExecGroupReportParams;
import ru.rallerel.gelios_core.api.dto.request.QueryExportReportPapams;

import rx.Observable;

public interface ReportApiInterface {
    @GET("?svc=export_report")
    Observable<Response<ResponseBody>> exportReport(@Query("login") String login,
                                                    @Query("pass") String password,
                                                    @Query("lang") String language,
                                                    @Query("params") QueryExportReportPapams params);

    @GET("?svc=export_report_group")
    Observable<Response<ResponseBody>> exportGroupReport(@Query("login") String login,
                                                    @Query("pass") String password,
                                                    @Query("lang") String language,
                                                    @Query("params") QueryExecGroupReportParams params);



}
