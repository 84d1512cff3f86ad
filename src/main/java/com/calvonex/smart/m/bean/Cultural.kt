/*
 * Bundles a count with two mutable WENCHUANG lists, top and full.
 */
package com.calvonex.smart.m.bean

data class Cultural(var wenchuang_count: Int,/*文创数量*/
                    var top_wenchuang_list: MutableList<WENCHUANG>,
                    var wenchuang_list: MutableList<WENCHUANG>)
