/*
 * Holds a title, description and url, and only title can be reassigned.
 */
package com.calvonex.smart.m.bean

data class QuestionnaireBean(var title: String, val description: String, val url: String) {
}
