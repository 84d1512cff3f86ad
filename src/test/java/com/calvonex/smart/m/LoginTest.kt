/*
 * Robolectric tests of email sign-in, platform login, registration and password reset against the
 * stub server's user store. A TestScheduler stands in for RxJava's computation scheduler during
 * each test, so a repeated tap on the same view passes only after tapAgain moves that clock on by
 * a second. mine() builds MainActivity on its fifth tab and returns the controller, and tests
 * pause and resume it to make the tab reload the user. Accounts are made directly in the store
 * under its lock, and codes mailed by the app are read from store.outbox.
 */
package com.calvonex.smart.m

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.RegisterActivity
import com.calvonex.smart.m.ui.act.ResetPasswordActivity
import com.calvonex.smart.m.ui.frg.MineFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

class LoginTest : AppTest() {
    /** MainActivity with the mine tab chosen, and that tab's view. */
    private fun mine(): Pair<ActivityController<MainActivity>, View> {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The controller, not just the activity, is returned so tests can pause and resume it.
        return c to tab(c.get(), R.id.rbTab5, MineFragment::class.java).view!!
    }

    private inline fun <reified T : Activity> opened(from: Activity): T {
        val i = nextStarted(from)
        assertEquals(T::class.java.name, i.component!!.className)
        return Robolectric.buildActivity(T::class.java, i).setup().get()
    }

    /** RxTool's clock: it takes one tap a second per view. */
    private val clock = TestScheduler()

    @Before
    fun setClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun resetClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    private fun tapAgain(v: View) {
        // One second is the throttle window, so the tap that follows is not dropped.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        v.performClick()
    }

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)

    @Test
    fun emailLoginShowsUserUntilTokenExpires() {
        // Registers with the code sendCode returns, so the account exists before the app starts.
        synchronized(store) { store.register("ann@example.org", "secret1", store.sendCode("ann@example.org", 1)) }
        val (main, mine) = mine()
        mine.findViewById<View>(R.id.tvLogin).performClick()
        val login = opened<LoginActivity>(main.get())
        val email = login.v<EditText>(R.id.etEmail)
        val pwd = login.v<EditText>(R.id.etPwd)
        val btn = login.v<View>(R.id.btnLogin)
        // An empty email stops the login with a toast equal to the email field's hint; an empty
        // password does the same with its own hint.
        btn.performClick()
        assertEquals(email.hint, lastToast())
        email.setText("ann@example.org")
        tapAgain(btn)
        assertEquals(pwd.hint, lastToast())
        pwd.setText("wrong1")
        tapAgain(btn)
        // A wrong password gets the server's refusal as a toast, and the login screen stays open.
        waitFor("refusal") { lastToast() == "邮箱或密码错误" }
        assertFalse(login.isFinishing)
        pwd.setText("secret1")
        tapAgain(btn)
        waitFor("login") { login.isFinishing }
        assertTrue(UserConfig.isLogin)

        // Pausing and resuming makes the mine tab fetch the user again.
        main.pause().resume()
        waitFor("user shown") { mine.findViewById<TextView>(R.id.tvNickname).text == "ann" }
        assertEquals(View.INVISIBLE, mine.findViewById<View>(R.id.tvLogin).visibility)

        // With every token gone, the next user request is refused, which signs out, shows the
        // toast and starts LoginActivity.
        synchronized(store) { store.tokens.clear() }
        main.pause().resume()
        waitFor("logout") { !UserConfig.isLogin }
        assertEquals("登录过期，请重新登录", lastToast())
        assertEquals(LoginActivity::class.java.name, nextStarted(main.get()).component!!.className)
    }

    @Test
    fun platformLoginNeedsItsClient() {
        val (main, mine) = mine()
        mine.findViewById<View>(R.id.ivAvatar).performClick()
        val login = opened<LoginActivity>(main.get())
        val wx = login.v<View>(R.id.ivWX)
        wx.performClick()
        // With no client installed, platform login stops here with a toast and creates no user.
        assertEquals("未安装应用", lastToast())
        shadowOf(login.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        tapAgain(wx)
        waitFor("login") { login.isFinishing }
        // The platform login creates exactly one user, marked as coming from "wx".
        val u = synchronized(store) { store.users.single() }
        assertEquals("wx", u.from)
        assertTrue(UserConfig.isLogin)
        main.pause().resume()
        waitFor("user shown") { mine.findViewById<TextView>(R.id.tvNickname).text == u.nickname }
    }

    @Test
    fun registerWithEmailedCodeSignsIn() {
        val (main, mine) = mine()
        mine.findViewById<View>(R.id.tvRegister).performClick()
        val reg = opened<RegisterActivity>(main.get())
        val btn = reg.v<View>(R.id.btnRegister)
        // "bob@example" has no dot in its domain, so the format check refuses it before any
        // request.
        reg.v<EditText>(R.id.etEmail).setText("bob@example")
        reg.v<EditText>(R.id.etVCode).setText("123456")
        reg.v<EditText>(R.id.etPwd).setText("secret2")
        btn.performClick()
        assertEquals("邮箱格式有误", lastToast())

        reg.v<EditText>(R.id.etEmail).setText("bob@example.org")
        reg.v<View>(R.id.tvVCode).performClick()
        // tvVCode is disabled once the code has been sent, which marks the mail as queued.
        waitFor("code") { !reg.v<View>(R.id.tvVCode).isEnabled }
        val mail = synchronized(store) { store.outbox.single() }
        assertEquals(1, mail.type)
        reg.v<EditText>(R.id.etVCode).setText(mail.code)
        // tapAgain, because the first tap on this button was within the throttle second.
        tapAgain(btn)
        waitFor("register") { reg.isFinishing }
        assertEquals("注册成功", lastToast())
        assertEquals("bob@example.org", synchronized(store) { store.users.single().email })
        main.pause().resume()
        waitFor("signed in") { mine.findViewById<TextView>(R.id.tvNickname).text == "bob" }
    }

    @Test
    fun resetPasswordMailsCodeAndGoesBack() {
        synchronized(store) { store.register("cy@example.org", "secret1", store.sendCode("cy@example.org", 1)) }
        val login = start<LoginActivity>()
        login.v<View>(R.id.tvForgetPwd).performClick()
        val reset = opened<ResetPasswordActivity>(login)
        reset.v<EditText>(R.id.etEmail).setText("cy@example.org")
        reset.v<View>(R.id.btnSubmit).performClick()
        // Type 2 is the reset mail; registration codes in these tests use type 1.
        waitFor("mail") { synchronized(store) { store.outbox.any { it.type == 2 } } }
        val dialog = dialogs(reset).single().view!!
        assertTrue(dialog.findViewById<TextView>(R.id.tvMessage).text.contains("cy@example.org"))
        // "Yes" in the confirmation dialog closes the reset screen, going back to the login.
        dialog.findViewById<View>(R.id.btnYes).performClick()
        assertTrue(reset.isFinishing)
    }
}
