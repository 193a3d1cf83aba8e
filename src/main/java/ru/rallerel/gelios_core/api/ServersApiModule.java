/*
 * Process-wide holder for a Retrofit client that downloads the server list and turns it into
 * Server objects. init must run before getApi or getServersList, since it creates the Gson
 * instance and the API proxy they use. The single instance is shared, so a later init replaces
 * both for every caller. getServersList fetches servers.json on the io scheduler, runs error
 * handling and parsing on computation threads, and emits the entries of the servers array as one
 * list.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.rallerel.gelios_core.GeliosException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServersApiModule {
    /**
     * Created when the class loads, so getInstance never returns null, but its fields stay null
     * until init runs.
     */
    private volatile static ServersApiModule ourInstance = new ServersApiModule();
    private ServersApiInterface apiInterface;
    private Gson gson;

    public synchronized static ServersApiModule getInstance() {
        return ourInstance;
    }

    private ServersApiModule() {
    }

    public ServersApiModule init(String url, ApiConfig config) {
        gson = new GsonBuilder().create();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE means the interceptor is added but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okclient = new OkHttpClient();
        // All three timeouts come from ApiConfig and are read as seconds; for example, a
        // getReadTimeout of 30 allows 30 seconds between reads.
        OkHttpClient client = okclient.newBuilder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiInterface = retrofit.create(ServersApiInterface.class);
        return this;
    }

    public ServersApiInterface getApi() {
        return apiInterface;
    }

    public Gson getGson() {
        return gson;
    }

    public Observable<List<Server>> getServersList() {
        // Goes through ourInstance, which is this same singleton object.
        return ourInstance.getApi().getServers()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ErrorTransformerForObject())
                .flatMap(new Func1<JsonObject, Observable<List<Server>>>() {
                    @Override
                    public Observable<List<Server>> call(JsonObject object) {
                        // The servers array is bound to Server[] and wrapped by Arrays.asList, so
                        // the emitted list is fixed-size.
                        JsonArray array = object.getAsJsonArray("servers");
                        List<Server> list = Arrays.asList(getGson().fromJson(array, Server[].class));
                        return Observable.just(list);
                    }

                });
    }

    /**
     * First maps transport and HTTP failures through ConnectionErrorTransformer, so only
     * successful responses reach the body check. A body with an error key then becomes a
     * GeliosException carrying that code and its data_error text.
     */
    private class ErrorTransformerForObject implements Observable.Transformer<Response<JsonObject>, JsonObject> {
        @Override
        public Observable<JsonObject> call(Observable<Response<JsonObject>> observable) {
            return observable
                    .compose(new ConnectionErrorTransformer<Response<JsonObject>>())
                    .map(new Func1<Response<JsonObject>, JsonObject>() {
                        @Override
                        public JsonObject call(Response<JsonObject> response) {
                            JsonObject data = response.body();
                            if (data.has("error")) {
                                throw new GeliosException(data.get("error").getAsInt(),
                                        data.get("data_error").getAsString());
                            } else {
                                return response.body();
                            }
                        }
                    });
        }
    }

    /**
     * Gson creates instances through the implicit no-arg constructor, so a key absent from the
     * JSON leaves its field as an empty string.
     */
    public static class Server{
        @SerializedName("name")
        String name = "";
        @SerializedName("dns")
        String dns = "";
        @SerializedName("type")
        String type = "";

        public String getName() {
            return name;
        }

        public String getDns() {
            return dns;
        }

        public String getType() {
            return type;
        }
    }

}
