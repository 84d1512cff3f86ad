package com.calvonex.basic.template.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets each entry as a header on every request.
 */
class HttpHeaderInterceptor(private val headers: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in headers) {
            builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}
