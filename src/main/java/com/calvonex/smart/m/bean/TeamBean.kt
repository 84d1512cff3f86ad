/*
 * Holds three required string fields as a mutable, serializable data class.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class TeamBean(
    var depart_attribute: String,
    var travel_from: String,
    var travel_type: String
) : Serializable
