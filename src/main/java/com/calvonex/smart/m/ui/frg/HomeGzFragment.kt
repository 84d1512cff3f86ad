/*
 * Fills a home-screen tab with an exhibition banner, one featured exhibition and one activity, all
 * from a single network request. initUIData starts getNetData and wires the two section headers.
 * getNetData checks connectivity, subscribes to HttpHelper.focusExhibition, and on success shows
 * or hides each section depending on the response. The banner is only configured by setBanner once
 * Glide has tried to load its first image. BannerImageLoader then loads each banner page and sets
 * its click handler.
 */
package com.calvonex.smart.m.ui.frg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.GZ
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.ActiveBookActivity
import com.calvonex.smart.m.ui.act.ActiveWebActivity
import com.calvonex.smart.m.ui.act.HomeGZZXMoreActivity
import com.calvonex.smart.m.ui.act.ShareWebActivity
import com.youth.banner.loader.ImageLoader
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_home_gz.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HomeGzFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_gz
    }

    var bannerList: List<String> = ArrayList()
    /**
     * Starts the data load and sets the header click handlers; the handlers open list or booking
     * screens and do not depend on the loaded data.
     */
    override fun initUIData(view: View) {
        getNetData()
        tvZX.setOnClickListener {
            _mActivity.startActivity<HomeGZZXMoreActivity>()
        }
        tvHD.setOnClickListener {
            _mActivity.startActivity<ActiveBookActivity>()
        }
    }


    companion object {
        fun newInstance(): HomeGzFragment {
            // The Bundle is empty and nothing in this fragment reads its arguments.
            val args = Bundle()

            val fragment = HomeGzFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var width: Int = 0
    var height: Int = 0

    private fun getNetData() {
        // Without a connection no request is made and only a toast appears, so every section keeps
        // its layout-default visibility.
        if (CommonUtil.isNetworkConnected())
            // The fragment's lifecycle is passed to HttpSubsciber together with the callback.
            HttpHelper.focusExhibition().subscribe(HttpSubsciber(object : HttpCallback<GZ>() {
                override fun onSuccess(t: GZ) {
                    // An empty top_exhibition list hides the banner; otherwise the banner keeps
                    // its layout visibility until setBanner makes it visible.
                    if (t.top_exhibition.isEmpty()) {
                        banner.visibility = View.GONE
                    } else {
                        // Preload the first banner image before showing the banner
                        Glide.with(_mActivity).load("http://www.gallery.example/" + t.top_exhibition[0].list_img).asBitmap().into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                                // The decoded bitmap is discarded; it only delays banner setup
                                // until the first image has loaded (or failed, below).
                                setBanner(t.top_exhibition)
                            }

                            // A failed first image still builds the banner, so one broken image
                            // does not hide the whole carousel.
                            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                setBanner(t.top_exhibition)
                            }
                        })

                    }
                    // Whether the featured exhibition shows depends on its address, not its title;
                    // an exhibition with a title but a blank address is hidden.
                    if (t.exhibition.address.isNullOrBlank()) {
                        exAll.visibility = View.GONE
                    } else {
                        exAll.visibility = View.VISIBLE
                        Glide.with(_mActivity).load("http://www.gallery.example/" + t.exhibition.list_img).into(ivZX)
                        tvZXName.text = t.exhibition.title
                        tvZXPlace.text = "展览地点：" + t.exhibition.address

                        tvZXTime.text = "展览时间：" + t.exhibition.start_time + "-" + t.exhibition.end_time
                        ivZX.setOnClickListener {
                            // The share screen receives list_img as stored, without the server
                            // prefix used when loading the image.
                            ShareWebActivity.open(this@HomeGzFragment._mActivity, t.exhibition.title, t.exhibition.exhibition_url, t.exhibition.list_img)
                        }

                    }

                    // The activity section is shown or hidden based on the activity title alone.
                    if (t.activity.title.isNullOrBlank()) {
                        llACALL.visibility = View.GONE
                    } else {
                        llACALL.visibility = View.VISIBLE
                        Glide.with(_mActivity).load("http://www.gallery.example/" + t.activity.preview).into(ivHD)
                        tvHDName.text = t.activity.title
                        tvHDTime.text = t.activity.sign_time
                        tvState.text = t.activity.sign_status
                        llAC.setOnClickListener {
                            ActiveWebActivity.open(this@HomeGzFragment._mActivity, t.activity.title, t.activity.url)
                        }
                    }


                }

                override fun onError(vararg msg: String) {
                    // Only the second message passed to onError is shown to the user.
                    _mActivity.toast(msg[1].toString())
                }

            }, lifecycle))
        else
            _mActivity.toast("网络连接异常，请确认网络是否可用")
    }

    /**
     * Sizes the banner to the screen width, makes it visible, and starts autoplay with the given
     * items.
     */
    internal fun setBanner(top_exhibition: List<GZ.TopExhibitionBean>) {
        val resource = this@HomeGzFragment._mActivity.resources
        val dm: DisplayMetrics = resource.displayMetrics
        val relWidth = dm.widthPixels
        val relHeight = dm.heightPixels

        val param = banner.layoutParams as LinearLayout.LayoutParams
        Log.e("dm------------", "" + relHeight + relWidth)
        // Banner keeps a 1080x625 aspect ratio across the screen width
        param.height = relWidth * 625 / 1080
        banner.layoutParams = param
        banner.visibility = View.VISIBLE
        // The banner receives the beans themselves rather than URL strings, which is why
        // BannerImageLoader casts each path back to TopExhibitionBean.
        banner.setImages(top_exhibition).setImageLoader(BannerImageLoader()).isAutoPlay(true).start()
    }

    inner class BannerImageLoader : ImageLoader() {
        /**
         * Called per banner page with one element of the list from setBanner; the click listener
         * is set again each time an image is displayed.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(_mActivity).load("http://www.gallery.example/" + (path as GZ.TopExhibitionBean).list_img).into(imageView)
            imageView.setOnClickListener {
                ShareWebActivity.open(_mActivity, path.title, path.exhibition_url, path.list_img)

            }

        }
    }


}
