/*
 * Lists the user's visit trace as a sectioned list. loadData fetches TraceResp groups and flattens
 * each one into a header entry followed by its exhibit entries in mData, which the adapter reads
 * directly. A header's date and title are joined with "##", and convertHead splits them apart
 * again. Tapping an exhibit opens ExhibitDetailActivity for its id. With no network only a toast
 * appears, and an empty response shows tvNoData in place of the list.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.TraceResp
import com.calvonex.smart.m.bean.TraceSection
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_guide_trace.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class GuideTraceActivity : BaseActivity(){

    private var mAdapter : BaseSectionQuickAdapter<TraceSection,BaseViewHolder>? = null

    /**
     * The adapter holds this same list instance, so it is changed in place and then notified,
     * never reassigned.
     */
    private var mData = ArrayList<TraceSection>()

    override fun getLayoutId(): Int = R.layout.activity_guide_trace

    override fun initUIData() {
        StatusBarUtil.setColor(this,Color.WHITE,0)
        StatusBarUtil.setLightMode(this)

        //左边按钮返回
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "参观足迹"
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseSectionQuickAdapter<TraceSection,BaseViewHolder>(
                R.layout.item_trace_section_content,R.layout.item_trace_section_header,mData){

            override fun convertHead(helper: BaseViewHolder, item: TraceSection) {
                // A header "d##t" shows "d" as the date and "【t】" as the title. The "##" is always
                // present because loadData builds every header that way.
                helper.setText(R.id.tvDate,item.header.split("##")[0])
                helper.setText(R.id.tvTitle,"【${item.header.split("##")[1]}】")
            }

            override fun convert(helper: BaseViewHolder, item: TraceSection) {
                helper.setText(R.id.tvName,item.t.exhibit_name)
                helper.setText(R.id.tvLocation,item.t.exhibition_name)
                // exhibit_img is appended to the host, so it is expected to be a path that begins
                // with "/".
                Glide.with(this@GuideTraceActivity).load("http://www.museum.example${item.t.exhibit_img}")
                        .placeholder(R.mipmap.bg_default_img)
                        .into(helper.getView<ImageView>(R.id.ivImg))
                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        ExhibitDetailActivity.open(mContext,item.t.exhibit_id)
                    }
                })
            }

        }
        recyclerView.adapter = mAdapter

        loadData()

    }

    private fun loadData(){
        if(CommonUtil.isNetworkConnected()){
            HttpHelper.reqTraceData().subscribe(HttpSubsciber(object : HttpCallback<List<TraceResp>>(){
                override fun onSuccess(t: List<TraceResp>) {
                    if(t.isEmpty()){
                        tvNoData.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }else{
                        tvNoData.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // Clearing first means a reload replaces the old entries instead of adding
                        // to them.
                        mData.clear()
                        for (bean in t){
                            // For example, one group with two exhibits adds three entries: a
                            // header, then two content rows.
                            mData.add(TraceSection(true,"${bean.date}##${bean.title}"))
                            for (content in bean.list){
                                mData.add(TraceSection(content))
                            }
                        }
                        // A full refresh is needed because the list was rebuilt in place without
                        // item-level notifications.
                        mAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(vararg msg: String) {
                    // Shows the second message string passed to the callback.
                    toast(msg[1])
                }
            },lifecycle))
        }else{
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
