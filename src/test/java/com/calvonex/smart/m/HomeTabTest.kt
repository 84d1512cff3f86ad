/*
 * Robolectric tests of the home tab's pages (focus, collection, creative products and lectures)
 * and of the screens they open. home() registers a Glide model loader that answers every GlideUrl
 * with fixed bytes and records the URL, then starts MainActivity and waits until text from three
 * pages is on screen. The helpers walk the whole fragment tree, assert an intent's target before
 * building that activity, and tap recycler rows by adapter position. Each test follows one path:
 * tap, read the next started intent, open it, and check its extras, its text or the requests the
 * stub server recorded.
 */
package com.calvonex.smart.m

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ViewAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GenericLoaderFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.stream.StreamModelLoader
import com.calvonex.smart.m.ui.act.*
import com.calvonex.smart.m.ui.frg.*
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Base64

class HomeTabTest : AppTest() {
    /** Image URLs Glide fetched; the image hosts answer every URL with a 1x1 PNG. */
    private val images = mutableListOf<String>()

    private fun home(): MainActivity {
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        // Replacing the GlideUrl loader keeps image loads off the network; loadData records under
        // a lock because Glide fetches off the main thread.
        Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl::class.java, InputStream::class.java,
            object : ModelLoaderFactory<GlideUrl, InputStream> {
                override fun build(c: Context, f: GenericLoaderFactory) = StreamModelLoader<GlideUrl> { url, _, _ ->
                    object : DataFetcher<InputStream> {
                        override fun loadData(p: Priority) = ByteArrayInputStream(png).also { synchronized(images) { images += url.toStringUrl() } }
                        override fun cleanup() {}
                        // The URL doubles as the cache key, so each distinct image URL is fetched
                        // and recorded once per key.
                        override fun getId() = url.toStringUrl()
                        override fun cancel() {}
                    }
                }
                override fun teardown() {}
            })
        val a = start<MainActivity>()
        waitFor("home pages") { screenTexts(a).containsAll(listOf("古代青铜器展", "兰亭序摹本", "共3件文创产品")) }
        return a
    }

    /**
     * Depth first: each fragment comes before its children, which is needed because home pages sit
     * in child fragment managers.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Takes the first match in that order; view!! fails if the fragment's view has not been
     * created yet.
     */
    private inline fun <reified T : Fragment> frag(a: FragmentActivity) = all(a.supportFragmentManager).first { it is T }.view!!

    private inline fun <reified T : Activity> open(i: Intent?): T {
        assertEquals(T::class.java.name, i!!.component!!.className)
        return Robolectric.buildActivity(T::class.java, i).setup().get()
    }

    /**
     * The row must already be laid out; for a position off screen the holder is null and !!
     * throws.
     */
    private fun RecyclerView.tap(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick()


    @Test
    fun focusPageOpensBannerExhibitionAndActivity() {
        val a = home()
        val gz = frag<HomeGzFragment>(a)
        assertTrue(screenTexts(a).containsAll(listOf("展览地点：一层展厅", "展览时间：2024-01-01-2026-12-31", "小小考古家", "可报名")))
        // The banner shows once its first picture has loaded.
        val pager = gz.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        // The wait ends only once the banner is visible and its pager has a page, after the first
        // picture has loaded.
        waitFor("banner") { pager.isShown && pager.childCount > 0 }
        assertEquals(2, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        // Banner page 0 opens ShareWebActivity with the first exhibition's page URL.
        assertEquals("http://www.museum.example/zx/1", nextStarted(a).getStringExtra(ShareWebActivity.URL))
        gz.findViewById<View>(R.id.ivZX).performClick()
        assertEquals("古代青铜器展", nextStarted(a).getStringExtra(ShareWebActivity.TITLE))
        gz.findViewById<View>(R.id.llAC).performClick()
        assertEquals("http://www.museum.example/act/1", nextStarted(a).getStringExtra(ActiveWebActivity.URL))
    }

    @Test
    fun exhibitionListsOpenPageAndShare() {
        val a = home()
        frag<HomeGzFragment>(a).findViewById<View>(R.id.tvZX).performClick()
        val more = open<HomeGZZXMoreActivity>(nextStarted(a))
        waitFor("three lists") { screenTexts(more).containsAll(listOf("明清瓷器展", "书画精品展", "丝路文物展")) }
        // Three MessageFragments hold the three lists; the third holds 丝路文物展, whose page is zx/4.
        val lists = more.supportFragmentManager.fragments.filterIsInstance<MessageFragment>()
        lists[2].view!!.findViewById<RecyclerView>(R.id.rv).tap(0)
        val page = open<ShareWebActivity>(nextStarted(more))
        assertTrue(screenTexts(page).contains("丝路文物展"))
        assertEquals("http://www.museum.example/zx/4", shadowOf(web(page)).lastLoadedUrl)
        // A fake installed package lets the share dialog find that client, so tvQQ completes a
        // share.
        shadowOf(page.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mobileqq"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mobileqq" }
        })
        page.findViewById<View>(R.id.ivRight).performClick()
        later(100)
        dialogs(page).single().view!!.findViewById<View>(R.id.tvQQ).performClick()
        assertEquals("分享成功", lastToast())
    }

    @Test
    fun exhibitionPageRetryAfterFailedLoadShowsPage() {
        // Starts the page directly with its extras, without going through the home tab.
        val page = start<ShareWebActivity>(ShareWebActivity.URL to "http://www.museum.example/zx/4", ShareWebActivity.TITLE to "丝路文物展", ShareWebActivity.IMG to "img/4.jpg")
        val first = web(page)
        val va = page.findViewById<ViewAnimator>(R.id.vaWeb)
        // A failed image leaves the page showing; the page itself failing shows the retry.
        failLoad(first, false)
        shadowOf(first).webViewClient.onPageFinished(first, "http://www.museum.example/zx/4")
        // Child 0 of vaWeb is the page and child 1 the retry view, as the asserts here show.
        assertEquals(0, va.displayedChild)
        failLoad(first, true)
        assertEquals(1, va.displayedChild)
        // Retry builds a new WebView and loads the same URL again; assertNotSame checks it is a
        // new instance.
        page.findViewById<View>(R.id.retry).performClick()
        val second = web(page)
        assertNotSame(first, second)
        assertEquals("http://www.museum.example/zx/4", shadowOf(second).lastLoadedUrl)
        shadowOf(second).webViewClient.onPageFinished(second, "http://www.museum.example/zx/4")
        assertEquals(0, va.displayedChild)
    }

    @Test
    fun collectionBannerListAndCategoriesOpenDetail() {
        val a = home()
        val gc = frag<HomeGcFragment>(a)
        val banner = gc.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        assertEquals(2, banner.adapter!!.count)
        // Row 2 of the collection list is 花鸟图轴, whose detail shows the three texts waited on
        // below.
        gc.findViewById<RecyclerView>(R.id.rv).tap(2)
        val detail = open<GCDetailActivity>(nextStarted(a))
        waitFor("detail") { screenTexts(detail).map { it.trim() }.containsAll(listOf("花鸟图轴", "宋代 绘画", "工笔花鸟，设色淡雅。")) }

        gc.findViewById<View>(R.id.tvGC).performClick()
        val more = open<GCMoreActivity>(nextStarted(a))
        val book = frag<GCBookFragment>(more)
        val collect = frag<GCCollectFragment>(more)
        waitFor("lists") { texts(book).containsAll(listOf("全部", "书法", "兰亭序摹本", "花鸟图轴")) && texts(collect).containsAll(listOf("粉彩碗", "陶瓷", "青铜")) }
        // Category row 2 is 书法; the list reloads with only that category, which the server
        // receives as second_level 12.
        book.findViewById<RecyclerView>(R.id.re_gc).tap(2)
        waitFor("书法 only") { !texts(book).contains("花鸟图轴") }
        assertTrue(texts(book).contains("兰亭序摹本"))
        // The last fake_exhibit_list request is read under the store lock, since the server
        // appends requests on its own thread.
        assertEquals("12", synchronized(store) { server.requests.last { "fake_exhibit_list" in it.path!! } }.requestUrl!!.queryParameter("second_level"))
        collect.findViewById<RecyclerView>(R.id.rv).tap(0)
        // Row 0 of the collect list is collection item 13, passed in the FAKEEXHIBITID extra.
        assertEquals(13, nextStarted(more).getIntExtra(GCDetailActivity.FAKEEXHIBITID, 0))
        // A page's view made again (as a pager does) shows its categories once.
        val counts = listOf(book, collect).map { it.findViewById<RecyclerView>(R.id.re_gc).adapter!!.itemCount }
        val fm = more.supportFragmentManager
        // commitNow detaches and reattaches each page at once, which destroys and recreates its
        // view as a pager does.
        fm.fragments.filter { it is GCBookFragment || it is GCCollectFragment }.forEach {
            fm.beginTransaction().detach(it).commitNow()
            fm.beginTransaction().attach(it).commitNow()
        }
        settle()
        // Equal counts show that a recreated view does not add the categories a second time.
        assertEquals(counts, listOf(frag<GCBookFragment>(more), frag<GCCollectFragment>(more)).map { it.findViewById<RecyclerView>(R.id.re_gc).adapter!!.itemCount })
    }

    @Test
    fun wenchuangBannerAndGridOpenDetail() {
        val a = home()
        val wc = frag<HomeWcFragment>(a)
        assertEquals(2, (wc.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        wc.findViewById<RecyclerView>(R.id.rv).tap(2)
        val detail = open<WCDetailActivity>(nextStarted(a))
        // The price is shown with one decimal place, as ¥168.0.
        waitFor("detail") { screenTexts(detail).containsAll(listOf("山水丝巾", "¥168.0", "以馆藏山水长卷为图案的丝巾。")) }
    }

    @Test
    fun lecturesOpenTheirPage() {
        val a = home()
        frag<HomeFragment>(a).findViewById<View>(R.id.tvKt).performClick()
        val bhjt = open<BhjtActivity>(nextStarted(a))
        waitFor("lectures") { screenTexts(bhjt).containsAll(listOf("讲座回顾：青铜器的铸造", "讲座回顾：青花的由来")) }
        // After the lectures load, vaKt shows its child 1.
        assertEquals(1, bhjt.findViewById<ViewAnimator>(R.id.vaKt).displayedChild)
        // Confirms through the recorded Glide URLs that the second lecture's picture was
        // requested.
        waitFor("pictures") { synchronized(images) { "http://www.museum.example/bhjt/2.jpg" in images } }
        bhjt.findViewById<RecyclerView>(R.id.recyclerView).tap(0)
        val i = nextStarted(bhjt)
        assertEquals(WebActivity::class.java.name, i.component!!.className)
        // WebActivity reads its extras under the string keys checked here.
        assertEquals("http://www.museum.example/bhjt/1", i.getStringExtra("WebActivity:URL"))
        assertEquals("http://www.museum.example/bhjt/1.jpg", i.getStringExtra("WebActivity:PIC"))
        // A pull to refresh that fails stops the spinner.
        val lectures = store.seed.remove("lectures")
        try {
            val swipe = bhjt.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            // Setting isRefreshing first makes the call below look like a real pull that has
            // started the spinner.
            swipe.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            settle()
            assertEquals(false, swipe.isRefreshing)
        } finally {
            store.seed.add("lectures", lectures)
        }
    }
}
