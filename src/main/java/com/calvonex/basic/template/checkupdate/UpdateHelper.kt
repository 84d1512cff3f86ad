/*
 * Singleton Retrofit client for the update check: it configures OkHttp and exposes one call that
 * queries the update service and delivers AppUpdateBean results on the main thread.
 */
package com.calvonex.basic.template.checkupdate

import com.calvonex.basic.template.http.BaseRetrofit
import com.calvonex.basic.template.http.HttpBadRequestInterceptor
import com.calvonex.basic.template.http.HttpHeaderInterceptor
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.jetbrains.anko.AnkoLogger

/**
 * 功 能: 检查更新 相关
 */
object UpdateHelper : BaseRetrofit(), AnkoLogger {

    private const val HTTP_REQUEST_SUCCEED_CODE = "1"

    /**
     * Built once on first use of the object; the base URL can be overridden with the
     * museum.update.url system property.
     */
    private var updateApi: UpdateApi = getApiService(System.getProperty("museum.update.url", "https://203.0.113.14/APPCloud/"), UpdateApi::class.java)

    override fun initOkHttp(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        // At level NONE the interceptor is in place but logs nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(loggingInterceptor)
        val header = hashMapOf<String, String>()
        header["Accept"] = "application/json"
        builder.addInterceptor(HttpHeaderInterceptor(header))
        // HTTP_REQUEST_SUCCEED_CODE is passed as the success code.
        builder.addInterceptor(HttpBadRequestInterceptor(HTTP_REQUEST_SUCCEED_CODE))
        return builder.build()
    }

    private fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> =
        ObservableTransformer {
            // The request runs on the io scheduler and results are observed on the main thread, so
            // subscribers may touch views.
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    fun checkAppUpdate(
        appKey: String,
        appSecret: String,
        appKind: Int,
        verCode: Int,
        deviceNo: String
    ): Observable<AppUpdateBean> {
        return updateApi.checkAppUpdate(appKey, appSecret, appKind, verCode, deviceNo)
                .compose(rxSchedulerHelper())
    }
}
