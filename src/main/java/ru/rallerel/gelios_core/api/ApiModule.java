package ru.rallerel.gelios_core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit interfaces of the tracking server. init() rebuilds them for a new base URL;
 * ApiHelper asks for them on every call, so it follows the latest init. The Gson instance exists
 * before init, because the request DTOs serialize themselves with it.
 */
public class ApiModule {
    private volatile static ApiModule ourInstance = new ApiModule();
    private ApiInterface apiInterface;
    private ReportApiInterface reportApiInterface;
    private PaymentApiInterface paymentApiInterface;
    private final Gson gson = new GsonBuilder().create();

    public synchronized static ApiModule getInstance() {
        return ourInstance;
    }

    private ApiModule() {
    }

    public ApiModule init(String url, ApiConfig config) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okclient = new OkHttpClient();
        OkHttpClient client = okclient.newBuilder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        // Reports are files built by the server, so they get the longer loader timeouts.
        OkHttpClient loaderClient = okclient.newBuilder()
                .connectTimeout(config.getLoaderConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getLoaderReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getLoaderWriteTimeout(), TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        Retrofit retrofit = build(url, client);
        apiInterface = retrofit.create(ApiInterface.class);
        paymentApiInterface = retrofit.create(PaymentApiInterface.class);
        reportApiInterface = build(url, loaderClient).create(ReportApiInterface.class);
        return this;
    }

    private Retrofit build(String url, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public ApiInterface getApi() {
        return apiInterface;
    }

    public ReportApiInterface getReportApi() {
        return reportApiInterface;
    }

    public PaymentApiInterface getPaymentApi() {
        return paymentApiInterface;
    }

    public Gson getGson() {
        return gson;
    }
}
