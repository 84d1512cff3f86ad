package com.calvonex.basic.template.tool

object RegexUtil {

    /** 1 followed by ten digits */
    private val MOBILE_SIMPLE = Regex("1\\d{10}")

    /** name@domain.tld, with letters, digits, '.', '_', '+' or '-' in the parts */
    private val EMAIL = Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}")

    fun isMobileSimple(input: CharSequence): Boolean = MOBILE_SIMPLE.matches(input)

    fun isEmail(input: CharSequence): Boolean = EMAIL.matches(input)
}
