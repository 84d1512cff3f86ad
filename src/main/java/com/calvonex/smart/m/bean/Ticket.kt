/*
 * Groups ten required mutable fields into one serializable data class; none has a default.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * Generated equals and copy cover all ten constructor fields.
 */
data class Ticket(
    var type: Int,
    var noon: Int,
    var enter_dat: String,
    var enter_date_show: String,
    var name: String,
    var travel_name: String,
    var id_card: String,
    var children: Int,
    var phone: String,
    var team_count: Int
) : Serializable {
}
