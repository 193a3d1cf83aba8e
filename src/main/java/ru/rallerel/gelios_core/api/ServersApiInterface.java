/*
 * Retrofit call fetching servers.json from the base URL as a JSON object.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface ServersApiInterface {
    @GET("servers.json")
    Observable<Response<JsonObject>> getServers();

}
