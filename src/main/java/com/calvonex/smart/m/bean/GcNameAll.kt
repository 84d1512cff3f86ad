/*
 * Sub-level entry whose mutable isClick flag starts false unless given.
 */
package com.calvonex.smart.m.bean

data class GcNameAll(
        var level_id:Int,
        var title:String,
        var isClick:Boolean = false

)
