/*
 * Has the same fields as PersonSingle but is Serializable and a separate type, so the two never
 * compare equal.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouterBean(var name: String, var id_card: String) : Serializable
