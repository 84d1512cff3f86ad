/*
 * Exercises the search screen. It can be opened from both the guide tab and the home tab, and an
 * empty keyword is refused with a toast. The ViewAnimator vaSearch shows child 0 at first, child 1
 * for results and child 2 for no results against the stub server's exhibits. Entered keywords are
 * kept and listed newest first on a new search screen, where tapping a tag searches again and the
 * delete button clears the record, including for later screens.
 */
package com.calvonex.smart.m

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ViewAnimator
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.SearchActivity
import com.calvonex.smart.m.ui.frg.GuideFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SearchTest : AppTest() {
    @Test
    fun keywordFindsExhibitsKeepsPastKeywordsAndRefusesEmpty() {
        // Both the home tab and the guide tab open the search screen.
        val main = start<MainActivity>()
        val guide = tab(main, R.id.rbTab3, GuideFragment::class.java).view!!
        guide.findViewById<View>(R.id.ivRight).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted(main).component!!.className)
        main.findViewById<View>(R.id.rbTab1).performClick()
        main.findViewById<View>(R.id.ivSearch).performClick()
        val a = Robolectric.buildActivity(SearchActivity::class.java, nextStarted(main)).setup().get()
        val et = a.findViewById<EditText>(R.id.etSearch)
        val va = a.findViewById<ViewAnimator>(R.id.vaSearch)
        val rv = a.findViewById<RecyclerView>(R.id.rvSearch)
        fun enter(s: String) {
            et.setText(s)
            // The Enter key on the EditText starts the search; no button is involved.
            et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        }
        enter("")
        waitFor("refusal") { lastToast() == "请输入关键字" }
        assertEquals(0, va.displayedChild)
        enter("无此展品")
        waitFor("no result") { va.displayedChild == 2 }
        enter("瓷瓶")
        waitFor("result") { va.displayedChild == 1 && texts(rv).contains("青花瓷瓶") }
        enter("青铜")
        waitFor("results") { texts(rv).containsAll(listOf("青铜鼎", "青铜爵")) && !texts(rv).contains("青花瓷瓶") }
        // Position 1 is the second result, and exhibit 2 is expected to open, so the order of
        // results is part of the check.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(2, nextStarted(a).getIntExtra(ExhibitDetailActivity.EXHIBITID, 0))

        // A new search screen lists the past keywords, newest first; a tag searches again.
        val b = start<SearchActivity>()
        val tags = b.findViewById<View>(R.id.tflSearchRecord)
        // The empty input was not recorded: three keywords, newest first.
        assertEquals(listOf("青铜", "瓷瓶", "无此展品"), texts(tags))
        tags.byText<View>("瓷瓶").performClick()
        // The whole list of result texts is compared, so exactly one row carrying these two texts
        // is expected.
        waitFor("tag search") { texts(b.findViewById(R.id.rvSearch)) == listOf("青花瓷瓶", "明代 瓷器") }
        b.findViewById<View>(R.id.ivDelete).performClick()
        assertEquals(emptyList<String>(), texts(tags))
        // A fresh screen also reads an empty record, so the deletion is stored and not only
        // removed from the view.
        assertEquals(emptyList<String>(), texts(start<SearchActivity>().findViewById(R.id.tflSearchRecord)))
    }
}
