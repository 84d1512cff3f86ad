/*
 * Serializable data class bundling four required mutable string fields.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class TicketInfo(
    var date_url: String,
    var default_date: String,
    var cgzn: String,
    var ticket_name: String
) : Serializable
