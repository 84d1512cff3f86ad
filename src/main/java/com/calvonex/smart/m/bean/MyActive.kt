package com.calvonex.smart.m.bean

/**
 * Coded fields sex, status and follow_adult hold digits as strings, so compare them with "1", not
 * 1.
 */
data class MyActive(
        var sign_id: Int,
        var name: String,                    //报名时的信息
        var activity_id: Int,                //活动id
        var sex: String,                     //性别  1：男；2：女  报名时的信息
        var phone: String,                   //手机号  报名时的信息
        var id_card: String,                 //身份证号  报名时的信息
        var status: String,                  //活动进行状态 0：进行中 1：已结束
        var created_at: String,              //报名时间
        var title: String,                    //活动名称
        //0:不是亲子游   1:是亲子游
        var follow_adult: String
)
