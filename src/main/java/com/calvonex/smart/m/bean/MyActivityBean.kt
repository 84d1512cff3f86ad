package com.calvonex.smart.m.bean

/**
 * Status -1 means rejected, so a nonzero status does not mean passed.
 */
data class MyActivityBean(
        var title: String,    //标题
        var code: String,     //编码
        var name: String,     //姓名
        var sex: String,      //性别
        val phone: String,     //手机号
        var idCard: String,   //身份证号
        var date: String,     //日期
        val status: Int       //状态  0：未审核  1：通过  -1拒绝
)
