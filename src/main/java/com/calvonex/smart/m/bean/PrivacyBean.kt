/*
 * Pairs a title with its content text, and both fields can be reassigned.
 */
package com.calvonex.smart.m.bean

data class PrivacyBean(var title: String, var content: String) {
}
