/*
 * Shows either current or past activities, picked by the "type" argument, under a horizontal strip
 * of categories. At start it fetches the category list and, at the same time, the activity list
 * with the initial empty type. Tapping a category marks only that entry as selected, stores its
 * type in the shared `type` field and fetches the list again from the matching endpoint. Every
 * list response replaces the data in `adapter` and installs a fresh click listener that opens the
 * tapped item in a web screen.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.ActiveAdapter
import com.calvonex.smart.m.adapter.ActivityBaoAdapter
import com.calvonex.smart.m.bean.Active
import com.calvonex.smart.m.bean.ActivityBaoBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.ActiveWebActivity
import com.calvonex.smart.m.ui.act.WebActivity

import kotlinx.android.synthetic.main.fragment_active_book.*

import org.jetbrains.anko.toast

class BookActiveFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_active_book
    }

    override fun initUIData(view: View) {
        mList.add("")
        mList.add("")
        mList.add("")
        rv.layoutManager = LinearLayoutManager(_mActivity)
        adapter.bindToRecyclerView(rv)
        // `arguments!!` throws unless the fragment has arguments, as `newInstance` sets. Any value
        // other than NOW takes the history branch, including the default 0 when the key is
        // missing. For example, `newInstance(HISTORY)` gives 2, which is not 1, so the history
        // requests run.
        if (arguments!!.getInt("type", 0) == NOW) {
            re_gc.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            categoryAdapter.bindToRecyclerView(re_gc)
            // The category request and the list request run independently, so the list arrives
            // before any category is chosen and uses `type` as "".
            getActivityListNowData()
            getNowData(type)
        } else {
            re_gc.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            categoryAdapter.bindToRecyclerView(re_gc)
            getActivityHistoryData()
            getHistoryData(type)
        }
    }

    var showType = 0
    val adapter: ActiveAdapter by lazy {
        ActiveAdapter()
    }
    val categoryAdapter: ActivityBaoAdapter by lazy {
        ActivityBaoAdapter()
    }
    private val adapter2: ActivityBaoAdapter by lazy {
        ActivityBaoAdapter()
    }
    /**
     * This one list is handed to `categoryAdapter` itself, so adapter positions are indices into
     * it and the click handlers can index it directly.
     */
    var mActivittListBean = mutableListOf<ActivityBaoBean>()
    var mList = mutableListOf<String>()

    companion object {
        const val NOW = 0x01
        const val HISTORY = 0x02

        fun newInstance(type: Int): BookActiveFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = BookActiveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the type of the last tapped category and is read by both reload paths. It stays ""
     * until the first tap.
     */
    var type = ""

    internal fun getNowData(type: String) {
        if (CommonUtil.isNetworkConnected()) {
            val observable = HttpHelper.serviceActivityList(type)
            val callback = object : HttpCallback<List<Active>>() {
                override fun onSuccess(t: List<Active>) {
                    // The listener below captures this response's `t`, so a position always
                    // indexes the list that is on screen.
                    adapter.setNewData(t)
                    adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                            ActiveWebActivity.open(_mActivity, t[position].title, t[position].url)
                        }
                    }
                    // The empty layout appears when the response list has no items.
                    adapter.setEmptyView(R.layout.empty_active)
                }

                override fun onError(vararg msg: String) {
                    // Reads the second message, so the callback must pass at least two strings.
                    _mActivity.toast(msg[1])
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            // No request is made offline, so the list keeps whatever it showed before.
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    internal fun getHistoryData(type: String) {
        if (CommonUtil.isNetworkConnected()) {
            val observable = HttpHelper.serviceHistoryList(type)
            val callback = object : HttpCallback<List<Active>>() {
                override fun onSuccess(t: List<Active>) {
                    adapter.setNewData(t)
                    adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                            // Past items open `WebActivity` with an extra "" argument, while
                            // current items use `ActiveWebActivity`.
                            WebActivity.open(_mActivity, t[position].title, t[position].url, "")
                        }
                    }
                    adapter.setEmptyView(R.layout.empty_active)
                }

                override fun onError(vararg msg: String) {
                    _mActivity.toast(msg[1])
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun getActivityListNowData() {
        HttpHelper.getActivityBao().subscribe(HttpSubsciber(object : HttpCallback<List<ActivityBaoBean>>() {
            override fun onSuccess(t: List<ActivityBaoBean>) {
                super.onSuccess(t)
                // the "全部" (all) entry goes first and starts selected
                mActivittListBean.addAll(listOf(ActivityBaoBean("全部", "", "")))
                mActivittListBean.addAll(t)
                // Index 0 always exists here because the "全部" entry was just added ahead of the
                // server entries.
                mActivittListBean[0].isClick = true
                categoryAdapter.setNewData(mActivittListBean)

                // Clearing every flag before setting one leaves exactly one entry selected.
                // Passing the same list back to `setNewData` then redraws the highlight. For
                // example, tapping position 2 clears entry 0, sets entry 2, copies its type into
                // `type` and reloads the current list with it.
                categoryAdapter.setOnItemClickListener { adapter, view, position ->
                    mActivittListBean.forEach {
                        it.isClick = false
                    }
                    mActivittListBean[position].isClick = true
                    categoryAdapter.setNewData(mActivittListBean)
                    type = mActivittListBean[position].type
                    getNowData(type)
                }
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // Like the list callbacks, this shows the second message and so needs at least
                // two.
                _mActivity.toast(msg[1])
            }
        }, lifecycle))
    }

    private fun getActivityHistoryData() {
        // Works like `getActivityListNowData`, except that a category tap reloads through
        // `getHistoryData`.
        HttpHelper.getActivityBao().subscribe(HttpSubsciber(object : HttpCallback<List<ActivityBaoBean>>() {
            override fun onSuccess(t: List<ActivityBaoBean>) {
                super.onSuccess(t)
                // the "全部" (all) entry goes first and starts selected
                mActivittListBean.addAll(listOf(ActivityBaoBean("全部", "", "")))
                mActivittListBean.addAll(t)
                mActivittListBean[0].isClick = true
                categoryAdapter.setNewData(mActivittListBean)

                categoryAdapter.setOnItemClickListener { adapter, view, position ->
                    mActivittListBean.forEach {
                        it.isClick = false
                    }
                    mActivittListBean[position].isClick = true
                    categoryAdapter.setNewData(mActivittListBean)
                    type = mActivittListBean[position].type
                    // The history list is refetched with the tapped category's type and replaces
                    // `adapter`'s data and click listener.
                    getHistoryData(type)
                }
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                _mActivity.toast(msg[1])
            }
        }, lifecycle))
    }
}
