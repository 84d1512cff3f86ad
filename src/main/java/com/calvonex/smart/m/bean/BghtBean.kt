package com.calvonex.smart.m.bean

/**
 * bhjt_list 的一项（往期回顾）
 */
data class BghtBean(
        var title: String,     //标题
        var list_img: String,  //配图
        var url: String        //详情地址
)
