/*
 * Builds Retrofit-backed MobileServerApi clients that share one Gson converter, one RxJava call
 * adapter and one OkHttpClient. getMobileApi caches the last client with its base URL and rebuilds
 * only when the requested URL changes, while getSignupApi builds a fresh client every time. Both
 * write the shared retrofit field, so getRetrofit returns whichever was built last and otherwise
 * falls back to a signup-URL instance. When BuildConfig.USE_MOCKS is set, each returned API is
 * wrapped in MockServerApiWrapper.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.text.TextUtils;

import com.dalmenia.dalmenia.BuildConfig;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.network.MockServerApiWrapper;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCreator {

    private final Gson gson;
    private final OkHttpClient okHttpClient;

    private Retrofit retrofit;
    private MobileServerApi mobileServerApi;
    private String baseUrl;

     /**
      * Package-private, so only code in this package can construct it.
      */
     RetrofitCreator(Gson gson, OkHttpClient okHttpClient) {
        this.gson = gson;
        this.okHttpClient = okHttpClient;
    }

    public Retrofit getRetrofit() {
        if (retrofit != null) {
            return retrofit;
        }


        // This fallback is not stored in the field. Until getMobileApi or getSignupApi has run,
        // each getRetrofit call builds a new instance.
        return new Retrofit.Builder()
                .baseUrl(UrlFactory.getSignupUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public MobileServerApi getMobileApi() {
        return getMobileApi(UrlFactory.getBaseMobileUrl());
    }

    public MobileServerApi getMobileApi(String accountBaseUrl) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to the default
        // mobile URL. For example, a call with "" followed by a call with null returns the same
        // cached client.
        String actualAccountUrl = TextUtils.isEmpty(accountBaseUrl) ? UrlFactory.getBaseMobileUrl() : accountBaseUrl;

        if (mobileServerApi != null && actualAccountUrl.equals(baseUrl)) {
            return mobileServerApi;
        }

        // The URL is stored before building, so the next call with an equal URL takes the cached
        // branch above. A different URL replaces both the retrofit field and the cached client.
        baseUrl = actualAccountUrl;

        retrofit =  new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        mobileServerApi = retrofit.create(MobileServerApi.class);

        if (BuildConfig.USE_MOCKS) {
            mobileServerApi = new MockServerApiWrapper(mobileServerApi);
        }

        return mobileServerApi;
    }

    public MobileServerApi getSignupApi() {
        retrofit =  new Retrofit.Builder()
                .baseUrl(UrlFactory.getSignupUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        // This local shadows the field, so the signup client never replaces the cached mobile
        // client or its base URL; only the retrofit field changes.
        MobileServerApi mobileServerApi = retrofit.create(MobileServerApi.class);

        if (BuildConfig.USE_MOCKS) {
            mobileServerApi = new MockServerApiWrapper(mobileServerApi);
        }

        return mobileServerApi;
    }
}
