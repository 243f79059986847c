package com.rentarel.rest;

import android.content.Context;

import com.rentarel.Model.GlobalVar;
import com.rentarel.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Hands out the one ApiService for the web service at R.string.service_url. init must run before
 * the first getInstance, which builds the service then, with GlobalVar.getTimeout() seconds as the
 * connect and read timeouts; later changes to either are not picked up.
 */
public class RetrofitRestClient {
    private static String serviceUrl;
    private static ApiService apiService;

    public static void init(Context context) {
        serviceUrl = context.getString(R.string.service_url);
    }

    public static ApiService getInstance() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(GlobalVar.getTimeout(), TimeUnit.SECONDS)
                    .readTimeout(GlobalVar.getTimeout(), TimeUnit.SECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(serviceUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
