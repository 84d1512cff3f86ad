/*
 * Shows one cultural product. After setting a white status bar and the title bar, it loads the
 * product by the String "ID" extra, but only if a network is present. It then fills the name, the
 * price, the description and a column of images. A missing network and an error each end in a
 * toast.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.WENCHUANG
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_wc_detail.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 *      用途：文创详情，由 "ID"（String）指定
 */
class WCDetailActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_wc_detail

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "文创详情"

        if (CommonUtil.isNetworkConnected()) {
            // getStringExtra gives null when no ID was put; lifecycle stops delivery once the
            // activity is destroyed.
            HttpHelper.wenchuangWenchuangDetail(intent.getStringExtra("ID")).subscribe(HttpSubsciber(object : HttpCallback<WENCHUANG>() {
                override fun onSuccess(t: WENCHUANG) {
                    tvName.text = t.title
                    // The price is shown after a yuan sign exactly as the server sends it.
                    tvPrice.text = "¥" + t.price
                    tvDesc.text = t.desc
                    // Clearing first means only the images from this answer are shown.
                    llImgs.removeAllViews()
                    for (img in t.big_imgs) {
                        val iv = ImageView(this@WCDetailActivity)
                        // This lets each image keep its aspect ratio as its height follows the
                        // loaded picture.
                        iv.adjustViewBounds = true
                        llImgs.addView(iv)
                        Glide.with(this@WCDetailActivity).load("http://www.museum.example" + img)
                                .placeholder(R.mipmap.bg_default_img).into(iv)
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
