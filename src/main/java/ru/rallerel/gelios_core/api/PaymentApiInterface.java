/*
 * Retrofit calls for payment: a plain GET with a code query, and two form POSTs to get_pay_link,
 * one with a params object and one without.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.rallerel.gelios_core.api.dto.request.QueryGetPaymentLink;

import rx.Observable;

public interface PaymentApiInterface {
    /**
     * The Java parameter named error is sent as the code query parameter.
     */
    @GET("?")
    Observable<Response<JsonObject>> getPaymentInfo
            (@Query("code") String error);

    /**
     * Same name as the GET above; Java picks the overload by argument list, and this one posts no
     * params field.
     */
    @FormUrlEncoded
    @POST("?svc=get_pay_link")
    Observable<Response<JsonObject>> getPaymentInfo
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language);

    @FormUrlEncoded
    @POST("?svc=get_pay_link")
    Observable<Response<JsonObject>> getPaymentLink
            (@Field("login") String login,
             @Field("pass") String password,
             @Field("lang") String language,
             @Field("params") QueryGetPaymentLink params);
}
