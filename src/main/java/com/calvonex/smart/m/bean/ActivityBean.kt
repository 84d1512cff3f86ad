package com.calvonex.smart.m.bean

/**
 * act/classroom_list 的一项（公益讲堂、画室）
 */
data class ActivityBean(
        var title: String,     //活动名称
        var act_time: String,  //活动时间
        var location: String,  //活动地点
        var preview: String,   //配图
        var url: String        //详情地址
)
