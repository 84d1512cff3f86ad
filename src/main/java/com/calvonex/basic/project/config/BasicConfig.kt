/*
 * Holds the server base URL and a mutable request-success flag.
 */
package com.calvonex.basic.project.config

const val BASE_URL = "http://www.guide.example"

/**接口请求 是否成功*/
var isSucess = false
