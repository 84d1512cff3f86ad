/*
 * Holds one exhibition's name, start and end times as plain strings, address, image, integer id
 * and link in a mutable data class.
 */
package com.calvonex.smart.m.bean

data class Exhibition(var exhibition_name: String,
                      var start_time: String,
                      var end_time: String,
                      var exhibition_address: String,
                      var list_img: String,
                      var exhibition_id: Int,
                      var exhibition_url: String)
