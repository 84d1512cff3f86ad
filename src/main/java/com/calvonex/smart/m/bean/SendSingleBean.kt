/*
 * Groups p, enter_date, api_token, noon and phone with a routers list of PersonSingle; equality
 * compares that list element by element.
 */
package com.calvonex.smart.m.bean

data class SendSingleBean(var p: String, var enter_date: String, var api_token: String, var noon: Int, var phone: String, var routers: List<PersonSingle>)
