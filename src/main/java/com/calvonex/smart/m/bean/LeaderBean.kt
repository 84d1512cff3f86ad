package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * (领队信息)
 */
data class LeaderBean(
        var name: String,
        var idCard: String,
        var phone: String,
        //领队信息
        var groupName: String,                //旅行社名称
        var groupCity: String,                //旅行社城市
        var groupType: String,                //业务性质
        var groupFrom: String,                //所属旅行社
        //随行人员
        var groupNum: String,                 //总人数
        var groupChild: String               //儿童数目
) : Serializable
