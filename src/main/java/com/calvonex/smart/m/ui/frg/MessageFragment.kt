/*
 * Shows a list of exhibitions for a type string passed in the fragment's arguments. newInstance
 * stores that string under DATA. initUIData attaches a vertical list and its adapter, then
 * requests the list. When the request succeeds, the adapter is filled and a tapped item opens its
 * web page.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.GZZXAdapter
import com.calvonex.smart.m.bean.Exhibition
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.ShareWebActivity

class MessageFragment : BaseFragment() {
    val adapter by lazy { GZZXAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.fragment_message;
    }

    override fun initUIData(view: View) {
        getView()!!.findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(_mActivity)
        getView()!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        getNetData()
    }

    /**
     * This is lazy, so the arguments are first read in getNetData. A fragment built without
     * newInstance throws here.
     */
    private val type:String by lazy { arguments!!.getSerializable(DATA) as String }
    private fun getNetData() {
        // When offline, no request is made and nothing is shown to the user.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.exhibitionListForApp(type)
                .subscribe(HttpSubsciber(object : HttpCallback<List<Exhibition>>() {
                    override fun onSuccess(t: List<Exhibition>) {
                        // The click listener below indexes this same list t, so each position maps
                        // to the item shown there.
                        adapter.setNewData(t)
                        //处理点击事件
                        adapter.setOnItemClickListener { adapter, view, position ->
                            ShareWebActivity.open(_mActivity,t[position].exhibition_name,t[position].exhibition_url,t[position].list_img)
                        }
                    }
                    // Failures are ignored here, so the list keeps whatever it already showed.
                    override fun onError(vararg msg: String) {
                    }
                },lifecycle))
        }
    }

    companion object{
        val DATA ="data"
        fun newInstance(data: String): MessageFragment {
            val args = Bundle()
            args.putSerializable(DATA,data)
            val fragment = MessageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
