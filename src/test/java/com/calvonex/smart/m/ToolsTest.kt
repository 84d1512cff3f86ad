/*
 * Checks three small helpers without starting a screen: the email and mobile checks on good and
 * malformed input, the language choice that configLanguage stores along with the locale it sets,
 * and RxBus's grouping of subscriptions by key.
 */
package com.calvonex.smart.m

import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RegexUtil
import com.calvonex.basic.template.tool.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Locale

class ToolsTest : AppTest() {
    @Test
    fun emailAndMobileChecks() {
        listOf("visitor@example.org", "a.b+c@mail.museum.cn").forEach { assertTrue(it, CommonUtil.isEmail(it)) }
        listOf("", "visitor", "visitor@example", "@example.org", "a b@example.org", "v@example.c")
            .forEach { assertFalse(it, CommonUtil.isEmail(it)) }
        assertTrue(RegexUtil.isMobileSimple("13812345678"))
        // isMobileSimple needs the whole input to be 1 followed by ten digits, so these fail on
        // the leading 2, on ten and on twelve digits, on the letter, and on not being digits at
        // all.
        listOf("23812345678", "1381234567", "138123456789", "1381234567a", "visitor@example.org")
            .forEach { assertFalse(it, RegexUtil.isMobileSimple(it)) }
    }

    @Test
    fun configLanguageStoresTheChoiceAndSetsTheLocale() {
        val app = RuntimeEnvironment.getApplication()
        CommonUtil.configLanguage(app, 2)
        assertEquals(2, AppConfig.language)
        assertEquals(Locale.ENGLISH, app.resources.configuration.locales[0])
        CommonUtil.configLanguage(app, 1)
        assertEquals(1, AppConfig.language)
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.resources.configuration.locales[0])
    }

    @Test
    fun rxBusDisposeStopsOnlyThatKey() {
        val a = mutableListOf<Any>()
        val b = mutableListOf<Any>()
        // doOnSubscribe hands each subscription's Disposable to RxBus under its key, so both A
        // subscriptions share one CompositeDisposable.
        RxBus.mBus.ofType(Int::class.javaObjectType).doOnSubscribe { RxBus.subscribe("A", it) }.subscribe { a.add(it) }
        RxBus.mBus.ofType(String::class.java).doOnSubscribe { RxBus.subscribe("A", it) }.subscribe { a.add(it) }
        RxBus.mBus.ofType(String::class.java).doOnSubscribe { RxBus.subscribe("B", it) }.subscribe { b.add(it) }
        RxBus.post(1)
        RxBus.post("x")
        // Disposing A ends both of its subscriptions and leaves B's, so y reaches only b; once B
        // is gone too, z reaches no one.
        RxBus.dispose("A")
        RxBus.post("y")
        RxBus.dispose("B")
        RxBus.post("z")
        assertEquals(listOf<Any>(1, "x"), a)
        assertEquals(listOf<Any>("x", "y"), b)
    }
}
