/*
 * Shows a horizontal row of categories above a two-column staggered grid of exhibits, with both
 * filled from network requests made through HttpHelper. getAllListData builds the category row
 * from the level_id 2 entry of exhibitListAll, and getNetData loads the grid from exhibitList
 * using the current type. Tapping a category stores its level_id in type and reloads the grid, so
 * type is the only state shared between the two requests. Each request first checks connectivity
 * and shows a toast instead of calling when offline.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.GCJPAdapter
import com.calvonex.smart.m.adapter.GcNameAdapter
import com.calvonex.smart.m.bean.GCMOREBean
import com.calvonex.smart.m.bean.GcName
import com.calvonex.smart.m.bean.GcNameAll
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.GCDetailActivity
import kotlinx.android.synthetic.main.fragment_gc_book.*
import org.jetbrains.anko.toast

class GCCollectFragment : BaseFragment() {

    companion object {

        /**
         * The argument Bundle is empty and nothing in this class reads it.
         */
        fun newInstance(): GCCollectFragment {
            val fragment = GCCollectFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gc_book
    }

    val adapter by lazy {
        GCJPAdapter()
    }
    val categoryAdapter by lazy {
        GcNameAdapter()
    }

    /**
     * The row adapter is bound before its data arrives, and both requests start at once, so the
     * grid first loads with type 0 while the categories may still be loading.
     */
    override fun initUIData(view: View) {
        re_gc.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryAdapter.bindToRecyclerView(re_gc)
        getAllListData()
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.adapter = adapter
        getNetData()

    }

    /**
     * Starts at 0 and changes only when a category is tapped.
     */
    private var type = 0
    fun getNetData() {
        if (CommonUtil.isNetworkConnected()) {
            // The first argument is always 2, and the fragment's lifecycle is handed to the
            // subscriber together with the callback.
            HttpHelper.exhibitList(2, type).subscribe(HttpSubsciber(object : HttpCallback<GCMOREBean>() {
                override fun onSuccess(t: GCMOREBean) {
                    adapter.setNewData(t.list)
                    // The listener is registered again on each success and captures that
                    // response's t, so a tapped position indexes the newest list.
                    adapter.setOnItemClickListener { _, view, position ->
                        GCDetailActivity.open(_mActivity,
                                t.list[position].fake_exhibit_id)
                    }
                }

                override fun onError(vararg msg: String?) {
                    // Shows msg[1], the second string passed to onError, not the first.
                    _mActivity.toast(msg[1].toString())
                }
            }, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun getAllListData() {
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.exhibitListAll().subscribe(HttpSubsciber(object : HttpCallback<List<GcName>>() {
                override fun onSuccess(t: List<GcName>) {
                    super.onSuccess(t)
                    t.forEach {
                        if (it.level_id == 2) {
                            // Only the entry with level_id 2 feeds the filter row. A "全部" item
                            // goes first at index 0 and starts selected, so the row opens on it
                            // while type is still 0. A recreated view loads the row again, so it
                            // starts empty.
                            datas.clear()
                            datas.addAll(listOf(GcNameAll(0, "全部")))
                            datas.addAll(it.sub_levels)
                            datas[0].isClick = true
                            categoryAdapter.setNewData(datas)
                            // The handler clears every flag, marks the tapped item and resets the
                            // same list to redraw the highlight. For example, tapping index 2
                            // selects datas[2] and reloads the grid with type set to
                            // datas[2].level_id.
                            categoryAdapter.setOnItemClickListener { adapter, view, position ->
                                datas.forEach {
                                    it.isClick = false
                                }
                                datas[position].isClick = true
                                categoryAdapter.setNewData(datas)
                                type = datas[position].level_id
                                getNetData()
                            }
                        }
                    }
                }

                override fun onError(vararg msg: String?) {
                    super.onError(*msg)
                    _mActivity.toast(msg[1].toString())
                }
            }, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * The row adapter and the click handler share this list, so a row position is also an index
     * into datas.
     */
    val datas = mutableListOf<GcNameAll>()
}
