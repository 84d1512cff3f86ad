/*
 * Wraps a hideShow int whose named values are SHOW_ROUTE and HIDE_ROUTE; any other int is also
 * accepted.
 */
package com.calvonex.smart.m.bean

data class RouteEvent(var hideShow: Int) {

    companion object {
        const val SHOW_ROUTE = 1
        const val HIDE_ROUTE = 2
    }

}
