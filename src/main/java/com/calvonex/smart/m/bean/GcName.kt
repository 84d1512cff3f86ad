/*
 * Holds one level's id and title plus its nested GcNameAll sub-levels.
 */
package com.calvonex.smart.m.bean

data class GcName(
        var level_id:Int,
        var title:String,
        var sub_levels:List<GcNameAll>
)
