/*
 * Groups a list of TraceBean entries under one date and title.
 */
package com.calvonex.smart.m.bean

data class TraceResp(
    val date: String,
    val title: String,
    val list: List<TraceBean>
)
