package com.calvonex.smart.m.bean

/**
 * 服务--活动列表（当前与历史）的一项
 */
data class Active(
        var title: String,        //活动名称
        var preview: String,      //配图
        var sign_time: String?,   //报名时间
        var sign_status: String,  //报名状态：可报名 / 报名已满 / 已报名
        var url: String           //活动详情地址
)
