/*
 * Robolectric tests of the exhibit detail screen, run against a stub museum server whose store the
 * tests can replace and inspect. Each test opens exhibit 1 through detail(), which waits for its
 * Chinese name, then taps views and waits on screen text or on store state. Any test that swaps
 * server.store builds the new store from a deep copy and puts the original seed back in a finally
 * block, so later tests see unchanged data. The narration test feeds the app's started-service
 * intents into a PlayService built by hand, because Robolectric records started services rather
 * than running them.
 */
package com.calvonex.smart.m

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity
import com.calvonex.smart.m.ui.act.ImgActivity
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.stubs.server.MuseumStore
import com.tailyou.okplayer.PlayService
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class ExhibitDetailTest : AppTest() {
    /**
     * Opens exhibit id 1 and blocks until the network load has filled tvName, so callers always
     * start from loaded data.
     */
    private fun detail(): ExhibitDetailActivity {
        val a = start<ExhibitDetailActivity>(ExhibitDetailActivity.EXHIBITID to 1)
        waitFor("exhibit") { a.text(R.id.tvName) == "青铜鼎" }
        return a
    }

    private fun ExhibitDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ExhibitDetailActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun showsExhibitInLanguagesAndMovesBetweenExhibits() {
        val a = detail()
        // Trimming lets bound text with surrounding whitespace still match the seeded fields and
        // the recommendation names.
        assertTrue(screenTexts(a).map { it.trim() }.containsAll(listOf("商代 青铜器", "青铜", "鼎身饰兽面纹，三足稳立。", "12", "青铜爵", "青花瓷瓶")))
        a.tap(R.id.tvEnglish)
        waitFor("English") { a.text(R.id.tvName) == "Bronze Ding" }
        assertEquals("A Shang dynasty bronze cauldron.", a.text(R.id.tvHtml).trim())
        a.tap(R.id.ivNext)
        waitFor("next") { a.text(R.id.tvName) == "青铜爵" }
        a.tap(R.id.ivLast)
        waitFor("previous") { a.text(R.id.tvName) == "Bronze Ding" }
        // The first exhibit has no previous one, so this tap only shows a toast and the name stays
        // as it was.
        a.tap(R.id.ivLast)
        assertEquals("没有上一个啦", lastToast())
        // A recommendation loads into the same activity, which is why the wait reads a's tvName
        // and no new intent is opened.
        a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("recommended") { a.text(R.id.tvName) == "青花瓷瓶" }
        // A language tab reloads the exhibit shown, not the one first opened.
        a.tap(R.id.tvChinese)
        // Settling first means a late reload of the wrong exhibit would already have replaced the
        // name before the assert.
        settle()
        assertEquals("青花瓷瓶", a.text(R.id.tvName))
        // An exhibition of five: the other four are recommended.
        val seed = store.seed
        // deepCopy leaves the seed untouched, so the finally block can rebuild the original store
        // from it.
        server.store = MuseumStore(seed.deepCopy().apply {
            val all = getAsJsonArray("exhibits")
            (5..7).forEach { n -> all.add(all[1].deepCopy().asJsonObject.apply { addProperty("exhibit_id", n) }) }
        })
        try {
            val b = detail()
            // b opens exhibit 1 again against the enlarged store; four rows means every other
            // exhibit in the exhibition is listed.
            waitFor("recommendations") { b.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 4 }
        } finally {
            server.store = MuseumStore(seed)
        }
    }

    @Test
    fun narrationPlaysPausesAndSeeks() {
        // MediaInfo gives a 90000 ms duration with no preparation delay; 90 s renders as 01:30 in
        // tvTotalTime.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.exhibits.example/audio/1.mp3"), ShadowMediaPlayer.MediaInfo(90000, 0))
        val a = detail()
        val service = Robolectric.buildService(PlayService::class.java).create().get()
        val seek = a.findViewById<SeekBar>(R.id.seekBar)
        // Hands the app's commands to the player service, as the system would.
        fun run() {
            // Drains every queued start intent into the service, then advances 2000 ms, which is
            // the 00:02 that tvPlayTime shows after the first run.
            while (true) service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break, 0, 0)
            later(2000)
        }
        run()
        assertEquals("01:30", a.text(R.id.tvTotalTime))
        assertEquals("00:02", a.text(R.id.tvPlayTime))
        a.tap(R.id.ivPlay)
        run()
        // The time stays at 00:02 across another 2000 ms, which shows that the first tap paused
        // playback.
        assertEquals("00:02", a.text(R.id.tvPlayTime))
        Thread.sleep(300) // the play button ignores taps within 200 ms
        a.tap(R.id.ivPlay)
        // Setting progress in code does not fire the stop-tracking callback, so the test calls it
        // directly to issue the seek to 60000 ms.
        seek.progress = 60000
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        run()
        // Seeking to 60000 ms reads 01:00, and the following run adds 2 s, so only the "01:0"
        // prefix is checked.
        assertTrue(a.text(R.id.tvPlayTime).startsWith("01:0"))
    }

    @Test
    fun likeCollectShareAndImages() {
        // Without a sign-in, both like and collect start LoginActivity instead of sending a
        // request.
        val guest = detail()
        guest.tap(R.id.tvZan)
        assertEquals(LoginActivity::class.java.name, nextStarted(guest).component!!.className)
        guest.tap(R.id.imgCang)
        assertEquals(LoginActivity::class.java.name, nextStarted(guest).component!!.className)

        val uid = signIn()
        val a = detail()
        a.tap(R.id.tvZan)
        // The seeded like count is 12 (checked in the first test), so a stored like shows 13.
        waitFor("like") { a.text(R.id.tvZan) == "13" }
        a.tap(R.id.imgCang)
        // The stub server changes its sets on its own thread, so they are read under the store's
        // lock.
        waitFor("collect") { synchronized(store) { store.collects[uid] == setOf(1) } }
        assertEquals(setOf(1), synchronized(store) { store.likes[uid] })

        // Registers a fake installed package so the share dialog finds that client present.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        a.tap(R.id.imgShare)
        later(100)
        // single() asserts that exactly one dialog is showing once the 100 ms have passed.
        dialogs(a).single().view!!.findViewById<View>(R.id.tvFriends).performClick()
        assertEquals("分享成功", lastToast())

        // The Banner's first child is its ViewPager; page 0 opens ImgActivity, whose pager holds
        // the exhibit's two images.
        val pager = a.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        pager.getChildAt(0).performClick()
        val img = Robolectric.buildActivity(ImgActivity::class.java, nextStarted(a)).setup().get()
        assertEquals(2, img.findViewById<ViewPager>(R.id.vpImg).adapter!!.count)
    }
}
