/*
 * Builds a two-column grid of cultural products below an inflated header that holds an image
 * banner and a count line, all filled from one wenchuang index request. initUIData must inflate
 * the header and assign the lateinit views before getNetData runs, because the success callback
 * writes to them. The banner and the header row are hidden separately when their own lists are
 * empty. Banner taps and grid taps both open WCDetailActivity, passing the item id as a string
 * under the key "ID".
 */
package com.calvonex.smart.m.ui.frg

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.WCAdapter
import com.calvonex.smart.m.bean.Cultural
import com.calvonex.smart.m.bean.WENCHUANG
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.WCDetailActivity
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.fragment_home_wc.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HomeWcFragment : BaseFragment() {
    private val adapter : WCAdapter by lazy { WCAdapter() }

    /**
     * Used only to inflate the header layout.
     */
    private var inflater : LayoutInflater? = null
    lateinit var banner : Banner
    lateinit var tvZX : TextView
    lateinit var rlTop : RelativeLayout

    override fun getLayoutId() : Int {
        return R.layout.fragment_home_wc
    }

    override fun initUIData(view : View) {
        inflater = LayoutInflater.from(_mActivity)
        // Inflated without a parent; addHeaderView below attaches it to the list.
        val topView = inflater?.inflate(R.layout.top_fragment_home_wc, null)
        banner = topView!!.find<Banner>(R.id.banner)
        tvZX = topView.find<TextView>(R.id.tvZX)
        rlTop = topView.find<RelativeLayout>(R.id.rlTop)
        adapter.addHeaderView(topView)

        rv.layoutManager = GridLayoutManager(_mActivity, 2)
        rv.adapter = adapter

        getNetData()
    }

    private fun getNetData() {
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.wenchuangIndex().subscribe(HttpSubsciber(object : HttpCallback<Cultural>() {
                override fun onSuccess(t : Cultural) {
                    if (t.top_wenchuang_list.isEmpty()) {
                        banner.visibility = View.GONE
                    } else {
                        banner.visibility = View.VISIBLE
                        // The banner items are the WENCHUANG objects themselves, and
                        // BannerImageLoader turns each one into an image and a click target.
                        banner.setImages(t.top_wenchuang_list).setImageLoader(BannerImageLoader()).isAutoPlay(true).start()
                    }

                    if (t.wenchuang_list.isEmpty()) {
                        rlTop.visibility = View.GONE
                    } else {
                        rlTop.visibility = View.VISIBLE
                        // The adapter data is set only in this non-empty branch, so an empty
                        // wenchuang_list leaves the earlier contents in place.
                        adapter.setNewData(t.wenchuang_list)
                        // With wenchuang_count 12, the label is the fixed prefix, then 12, then
                        // the fixed suffix.
                        tvZX.text = "共" + t.wenchuang_count + "件文创产品"
                        adapter.onItemClickListener =
                                BaseQuickAdapter.OnItemClickListener { quickAdapter, itemView, position -> _mActivity.startActivity<WCDetailActivity>("ID" to t.wenchuang_list[position].wenchuang_id.toString()) }
                    }

                }

                override fun onError(vararg msg : String) {
                    _mActivity.toast(msg[1].toString())
                }
            }, lifecycle))

        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    inner class BannerImageLoader : ImageLoader() {
        /**
         * path is cast to WENCHUANG, so the banner must be given a list of that type, as
         * getNetData does.
         */
        override fun displayImage(context : Context, path : Any, imageView : ImageView) {
            // The image URL is a fixed host prefix plus list_img, and the default image is shown
            // both while loading and on failure.
            Glide.with(_mActivity).load("http://www.museum.example/" + (path as WENCHUANG).list_img).placeholder(R.mipmap.bg_default_img).error(R.mipmap.bg_default_img).centerCrop().into(imageView)
            imageView.setOnClickListener { _mActivity.startActivity<WCDetailActivity>("ID" to path.wenchuang_id.toString()) }
        }
    }

    companion object {
        /**
         * The arguments bundle is empty, and this fragment reads no arguments.
         */
        fun newInstance() : HomeWcFragment {
            val args = Bundle()
            val fragment = HomeWcFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
