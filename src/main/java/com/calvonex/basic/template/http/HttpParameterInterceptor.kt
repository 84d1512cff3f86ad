package com.calvonex.basic.template.http

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common parameters to every request, on top of the endpoint's own: into a form body
 * when the request has one, otherwise into the query (GET, JSON and multipart bodies). A name the
 * request already carries keeps the endpoint's value.
 */
class HttpParameterInterceptor(private val params: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body()
        if (body is FormBody) {
            val names = (0 until body.size()).map { body.name(it) }
            val form = FormBody.Builder()
            for (i in 0 until body.size()) {
                form.addEncoded(body.encodedName(i), body.encodedValue(i))
            }
            for ((name, value) in params) {
                if (name !in names) form.add(name, value)
            }
            return chain.proceed(request.newBuilder().method(request.method(), form.build()).build())
        }
        val url = request.url().newBuilder()
        for ((name, value) in params) {
            if (request.url().queryParameter(name) == null) url.addQueryParameter(name, value)
        }
        return chain.proceed(request.newBuilder().url(url.build()).build())
    }
}
