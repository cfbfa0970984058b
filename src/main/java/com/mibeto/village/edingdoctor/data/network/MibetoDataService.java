/*
 * Builds the app's single ApiService lazily on its first request and hands that same instance to
 * every later caller. Its Retrofit instance uses an OkHttp client with a 15-second connect and a
 * 20-second read timeout, Gson for bodies and RxJava2 call adapters, so ApiService methods can
 * return RxJava2 types.
 */
package com.mibeto.village.edingdoctor.data.network;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService of the app, reaching the server at the base URL of the base_url setting.
 */
public class MibetoDataService {
    /**
     * volatile makes the fully built service visible to other threads once getApiService publishes
     * it.
     */
    private static volatile ApiService sApiService;

    public static ApiService getApiService() {
        if (sApiService == null) {
            synchronized (MibetoDataService.class) {
                // This second null check, inside the lock, stops two threads that both saw null
                // from building two services.
                if (sApiService == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                    sApiService = new Retrofit.Builder()
                            .baseUrl(MibetoApplication.getContext().getString(R.string.base_url))
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(ApiService.class);
                }
            }
        }
        return sApiService;
    }
}
