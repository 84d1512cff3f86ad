package com.calvonex.basic.template.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 基类：子类提供 OkHttpClient，getApiService 据此生成接口实例。
 * The constructor builds nothing, so a subclass object may call getApiService from its own
 * property initializers.
 */
abstract class BaseRetrofit {

    abstract fun initOkHttp(): OkHttpClient

    fun <T> getApiService(baseUrl: String, clazz: Class<T>): T {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(initOkHttp())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz)
    }
}
