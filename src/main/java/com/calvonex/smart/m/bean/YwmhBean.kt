/*
 * Read-only record pairing a title with cover and URL strings.
 */
package com.calvonex.smart.m.bean

data class YwmhBean(val title:String,val cover:String,val url:String)
