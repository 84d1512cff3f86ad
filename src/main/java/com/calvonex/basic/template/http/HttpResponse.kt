package com.calvonex.basic.template.http

/**
 * 接口返回的统一结构：{"status": "1", "msg": "...", "data": T}
 */
data class HttpResponse<T>(val status: String?, val msg: String?, val data: T?)
