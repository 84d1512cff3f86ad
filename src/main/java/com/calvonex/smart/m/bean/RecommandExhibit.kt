/*
 * Carries an exhibit's numeric id, its name and a list_img string.
 */
package com.calvonex.smart.m.bean

data class RecommandExhibit(var exhibit_id: Int, var exhibit_name: String, var list_img: String)
