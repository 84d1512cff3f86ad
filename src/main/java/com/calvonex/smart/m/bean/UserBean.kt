/*
 * Holds a user id together with its api_token string.
 */
package com.calvonex.smart.m.bean

data class UserBean(
    var uid: Int,
    var api_token: String
)
