/*
 * Shows one collection item. After setting a white status bar and the title bar, it loads the item
 * by the id passed through open, but only if a network is present. It then fills the name, the
 * attributes, the HTML content and the first image. Tapping that image opens ImgActivity at
 * position 0 with all image paths. With no network, or on an error, a toast is shown and the
 * fields stay empty.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.GCDetail
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_gc_detail.*
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 *      用途：馆藏详情
 */
class GCDetailActivity : BaseActivity() {

    companion object {
        const val FAKEEXHIBITID = "FAKEEXHIBITID"

        /**
         * Using this keeps the extra name and its Int type in step with what initUIData reads.
         */
        fun open(context: Context, fakeExhibitId: Int) {
            context.startActivity<GCDetailActivity>(FAKEEXHIBITID to fakeExhibitId)
        }
    }

    override fun getLayoutId() = R.layout.activity_gc_detail

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "馆藏详情"

        if (CommonUtil.isNetworkConnected()) {
            // A missing extra reads as 0; passing lifecycle means no callback runs after this
            // activity is destroyed.
            HttpHelper.gcExhibitDetail(intent.getIntExtra(FAKEEXHIBITID, 0)).subscribe(HttpSubsciber(object : HttpCallback<GCDetail>() {
                override fun onSuccess(t: GCDetail) {
                    tvName.text = t.exhibit_name
                    tvInfo.text = t.exhibit_attribute
                    tvHtml.text = Html.fromHtml(t.content)
                    // The first image stands for the exhibit; a tap shows all of them full screen.
                    if (t.exhibit_imgs.isNotEmpty()) {
                        Glide.with(this@GCDetailActivity).load("http://www.exhibits.example${t.exhibit_imgs[0]}")
                                .placeholder(R.mipmap.bg_default_img).into(ivImg)
                        ivImg.setOnClickListener {
                            // The list is copied into an ArrayList because ImgActivity reads URLS
                            // back as a Serializable extra.
                            startActivity<ImgActivity>(ImgActivity.POS to 0, ImgActivity.URLS to ArrayList(t.exhibit_imgs))
                        }
                    }
                }

                override fun onError(vararg msg: String) {
                    // msg[1] is the text meant for display.
                    toast(msg[1])
                }
            }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
