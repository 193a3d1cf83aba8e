package ru.rallerel.gelios_core.api;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.rallerel.gelios_core.api.dto.request.QueryGetPaymentLink;

import rx.Observable;

public interface PaymentApiInterface {
    @GET("?")
    Observable<Response<JsonObject>> getPaymentInfo
            (@Query("code") String error);

    @GET("?svc=get_pay_link")
    Observable<Response<JsonObject>> getPaymentInfo
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language);

    @GET("?svc=get_pay_link")
    Observable<Response<JsonObject>> getPaymentLink
            (@Query("login") String login,
             @Query("pass") String password,
             @Query("lang") String language,
             @Query("params") QueryGetPaymentLink params);
}
