/*
 * Holds a name and id_card pair; SendSingleBean keeps a list of these as routers.
 */
package com.calvonex.smart.m.bean

data class PersonSingle(var name: String, var id_card: String)
