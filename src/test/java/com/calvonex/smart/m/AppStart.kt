package com.calvonex.smart.m

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvonex.smart.m.ui.act.LauncherActivity
import com.calvonex.stubs.server.StandIns
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (not a test): the stand-in servers on 127.0.0.1, then the manifest's Application and launcher as a
 * user meets them: the consent dialog, "agree", and MainActivity with the home tab's content from the API stand-in.
 * Prints what each screen shows and saves target/start-launcher.png and target/start-main.png.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
class AppStart {
    @Test
    fun start() {
        StandIns.start()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // single() fails the run unless the launcher shows exactly one DialogFragment.
        val consent = launcher.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        show("LauncherActivity (consent dialog)", launcher, consent)
        consent.view!!.findViewById<TextView>(R.id.tvSure).performClick()
        // Advances the main looper's clock by two seconds, so delayed work the launcher posts
        // after "agree" can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))

        val next: Intent = shadowOf(launcher).nextStartedActivity ?: error("the launcher opened nothing")
        // The class comes from the intent, so whatever screen the launcher chose is the one built.
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next)
            .setup().get() as FragmentActivity
        // The home tab's content arrives from the API stand-in.
        val end = System.currentTimeMillis() + 15000
        // HTTP replies arrive off the main thread, so the loop idles the looper and sleeps in real
        // time. It ends once a focus_exhibition request has been seen and at least eight visible
        // texts are on screen, or fails after 15 seconds.
        while (StandIns.museum.requests.none { it.path!!.contains("focus_exhibition") } ||
            texts(main.window.decorView).size < 8) {
            if (System.currentTimeMillis() > end) error("the home tab got no content")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        show(main.javaClass.simpleName, main, null)
    }

    private fun show(name: String, activity: Activity, dialog: DialogFragment?) {
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero size when the window has not
        // been laid out.
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        val dialogRoot = dialog?.dialog?.window?.decorView
        if (dialogRoot != null) {
            // Alpha 128 black dims the screen behind the dialog.
            canvas.drawARGB(128, 0, 0, 0)
            // Centres the dialog: a 400-pixel-wide root and a 300-pixel-wide dialog give an x
            // offset of 50.
            canvas.translate(((root.width - dialogRoot.width) / 2).toFloat(), ((root.height - dialogRoot.height) / 2).toFloat())
            dialogRoot.draw(canvas)
        }
        // The file is chosen by whether a dialog was passed, so the launcher call and the main
        // call write different files.
        val file = File("target", if (dialog != null) "start-launcher.png" else "start-main.png")
        file.parentFile.mkdirs()
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name  (screenshot: $file)")
        (texts(root) + texts(dialogRoot)).forEach { println("   $it") }
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree. Newlines become " / " so each
     * text prints on one line.
     */
    private fun texts(v: View?): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString().replace("\n", " / "))
        else -> emptyList()
    }
}
