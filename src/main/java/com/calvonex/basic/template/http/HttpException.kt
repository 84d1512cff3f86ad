package com.calvonex.basic.template.http

/**
 * The server answered with a status other than the success code; status and msg are the
 * server's own.
 */
class HttpException(val status: String?, val msg: String?) : RuntimeException(msg)
