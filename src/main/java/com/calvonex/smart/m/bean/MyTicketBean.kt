/*
 * Data holder for one ticket record: type is an Int, the other scalar fields are Strings, plus a
 * nested team and a route list.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * Serializing an instance also writes team_info and each routers element, so those types must be
 * Serializable too.
 */
data class MyTicketBean(
        var sign_id: String,
        var enter_date: String,
        var name: String,
        var id_card: String,
        var noon: String,
        var children: String,
        var type: Int,
        var status: String,
        var phone: String,
        var travel_name: String,
        var reserve_number: String,
        var team_count: String,
        var created_at: String,
        var button_text: String,
        var main_ticket_sign: String,
        var team_info: TeamBean,
        var routers: List<RouterBean>
) : Serializable
