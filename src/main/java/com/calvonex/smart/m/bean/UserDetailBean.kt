/*
 * Holds a user's profile; uid, phone, avatar, reserve and collection can be changed, while the
 * other fields are fixed.
 */
package com.calvonex.smart.m.bean

data class UserDetailBean(
    var uid: Int,
    var phone: String,
    val nickname: String,
    var avatar: String,
    val sex: Int,
    val province: String,
    val birthday: String,
    var reserve: Int,
    var collection: Int,
    val sys_message: Int
)
