/*
 * Serializable data class for one date entry, carrying four integer counts plus flags.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * isSelect and isWeek default to false, so callers may omit them; total_count is stored as given,
 * not summed from the other counts.
 */
data class TicketDateBean(
    var week_str: String,
    var is_today: Int,
    var mark: String,
    var date: String,
    var am9_count: Int,
    var am12_count: Int,
    var pm_count: Int,
    var total_count: Int,
    var isSelect: Boolean = false,
    var isWeek: Boolean = false//是否显示星期
) : Serializable
