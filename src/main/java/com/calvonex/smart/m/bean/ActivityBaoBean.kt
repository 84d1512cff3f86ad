package com.calvonex.smart.m.bean

/**
 * 活动类型；type 为空表示全部。isClick marks the selected type in the list and is not sent by
 * the server.
 */
data class ActivityBaoBean(
        var title: String,   //类型名称
        var type: String,    //类型
        var id: String,      //类型id
        var isClick: Boolean = false
)
