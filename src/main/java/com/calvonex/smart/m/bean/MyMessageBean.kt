/*
 * Data holder for one message; every field, read flag included, is a String.
 */
package com.calvonex.smart.m.bean

data class MyMessageBean (
        var id : String,
        var title: String,
        val is_read: String,
        val content: String,
        val time: String,
        val url: String)
