/*
 * Shows a header with an auto-playing image carousel and a "more" link, above a list capped at two
 * entries, all filled from one network request. initUIData inflates the header, wires its click,
 * attaches the adapter to the RecyclerView and then calls collectionList. On success,
 * collectionList fills the carousel and the list and makes both open the detail screen by
 * fake_exhibit_id. Carousel images are drawn by the inner BannerImageLoader, which also sets each
 * image's click.
 */
package com.calvonex.smart.m.ui.frg

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.GZListAdapter
import com.calvonex.smart.m.bean.GCBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.GCDetailActivity
import com.calvonex.smart.m.ui.act.GCMoreActivity
import com.jakewharton.rxbinding2.view.RxView
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivity

/*
 *  观藏
 */

class HomeGcFragment : BaseFragment() {

    var inflater: LayoutInflater? = null
    /**
     * Created on first access in initUIData; the same instance holds the header and later receives
     * the data.
     */
    private val adapter: GZListAdapter by lazy { GZListAdapter() }
    lateinit var banner: Banner
    lateinit var rlGCALL: RelativeLayout

    override fun getLayoutId(): Int = R.layout.fragment_home_gc

    override fun initUIData(view: View) {

        inflater = LayoutInflater.from(_mActivity)
        // The header is inflated without a parent and added to the adapter, so it scrolls with the
        // list rows.
        val headerView = inflater!!.inflate(R.layout.top_fragment_home_gc, null)

        val tvGC = headerView.findViewById<TextView>(R.id.tvGC)
        banner = headerView.findViewById(com.calvonex.smart.xbh.m.R.id.banner)
        rlGCALL = headerView.findViewById(R.id.rlGCALL)

        // throttleFirst lets the first tap through and drops further taps for two seconds, so
        // quick repeated taps open one screen.
        RxView.clicks(tvGC).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            _mActivity.startActivity<GCMoreActivity>()
        }

        val rv = getView()!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(_mActivity)
        rv.adapter = adapter
        adapter.addHeaderView(headerView)
        collectionList()
    }

    /**********************************观藏列表 */
    private fun collectionList() {
        if (CommonUtil.isNetworkConnected()) {
            val callback = object : HttpCallback<GCBean>() {
                override fun onSuccess(t: GCBean) {

                    // An empty carousel list hides the banner rather than showing a blank strip.
                    if (t.index_exhibit.isEmpty()) {
                        banner.visibility = View.GONE
                    } else {
                        banner.visibility = View.VISIBLE
                        banner.setImages(t.index_exhibit)
                                .setImageLoader(BannerImageLoader()).isAutoPlay(true).start()
                    }

                    // With 5 items only the first two are shown, with 1 that single item is shown,
                    // and with 0 the rlGCALL header row is hidden and the adapter data is left
                    // unchanged.
                    if (t.list.size > 1) {
                        adapter.setNewData(t.list.subList(0, 2))
                    } else if (t.list.size == 1) {
                        adapter.setNewData(t.list)
                    } else {
                        rlGCALL.visibility = View.GONE
                    }

                    // The shown rows are the first entries of t.list, so the same position picks
                    // the matching exhibit.
                    adapter.setOnItemClickListener { _, _, position ->
                        GCDetailActivity.open(_mActivity, t.list[position].fake_exhibit_id)
                    }
                }

                override fun onError(vararg msg: String) {

                    _mActivity.toast(msg[1].toString())

                }
            }
            HttpHelper.indexForGuanCang().subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            // When offline no request is made, so the list stays empty apart from the header.
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    /*********************观藏广告**************************/
    inner class BannerImageLoader : ImageLoader() {
        /**
         * path is one element of the list given to setImages, so the cast holds for that data, and
         * list_img is appended to a fixed base address.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(_mActivity).load("http://www.exhibits.example/" + (path as GCBean.IndexExhibitBean).list_img)
                    .placeholder(R.mipmap.bg_default_img)
                    .error(R.mipmap.bg_default_img)
                    .into(imageView)
            // The listener is set again each time an image is displayed, and it opens that image's
            // exhibit.
            imageView.setOnClickListener {
                GCDetailActivity.open(_mActivity, path.fake_exhibit_id)
            }
        }
    }

    companion object {
        fun newInstance(): HomeGcFragment {
            val args = Bundle()
            val fragment = HomeGcFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
