/*
 * Retrofit declaration of the update check: a GET to checkAppUpdate with five query parameters,
 * answered as an RxJava Observable of AppUpdateBean.
 */
package com.calvonex.basic.template.checkupdate

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 功 能: 检查更新接口
 */
interface UpdateApi {
    @GET("checkAppUpdate")
    fun checkAppUpdate(
        @Query("appKey") appKey: String,
        @Query("appSecret") appSecret: String,
        @Query("appKind") appKind: Int,
        @Query("verCode") verCode: Int,
        @Query("deviceNo") deviceNo: String
    ): Observable<AppUpdateBean>
}
