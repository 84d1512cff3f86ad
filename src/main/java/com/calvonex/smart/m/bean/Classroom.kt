package com.calvonex.smart.m.bean

/**
 * act/classroom_list 的一项（课堂、活动室）
 */
data class Classroom(
        var title: String,     //名称
        var act_time: String,  //活动时间
        var preview: String,   //配图
        var url: String        //详情地址
)
