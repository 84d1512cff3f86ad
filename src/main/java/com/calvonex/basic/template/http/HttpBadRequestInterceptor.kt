package com.calvonex.basic.template.http

import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * A failed HTTP response (not 2xx) whose body is the usual JSON with a status other than
 * successCode is passed on as 200, so handleResult turns it into HttpException(status, msg)
 * instead of the bare HTTP error. Every other response, any 200 included, passes unchanged.
 */
class HttpBadRequestInterceptor(private val successCode: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) return response
        val status = try {
            val json = JSONObject(response.peekBody(1024 * 1024).string())
            if (json.isNull("status")) null else json.getString("status")
        } catch (e: Exception) {
            null
        }
        if (status == null || status == successCode) return response
        return response.newBuilder().code(200).message("OK").build()
    }
}
