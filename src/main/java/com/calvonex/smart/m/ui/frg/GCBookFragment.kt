/*
 * Shows a horizontal strip of categories above a two-column staggered grid of exhibits, both
 * filled by HttpHelper requests. When the view is set up, it loads the category levels and then
 * the exhibit list for the current type. These two requests run independently of each other.
 * Tapping a category changes the shared type field and reruns getNetData, which replaces the grid
 * with that type's first page. Each request checks the network first and shows a toast instead
 * when it is offline.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.graphics.drawable.GradientDrawable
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

import org.jetbrains.anko.toast

class GCBookFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with an empty argument Bundle; this class reads nothing from it.
         */
        fun newInstance() : GCBookFragment{
            val args = Bundle()
            val fragment = GCBookFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Level id sent with every exhibit request; 0 matches the prepended "全部" entry, so the first
     * load and a tap on index 0 ask for the same list.
     */
    var type=0
    lateinit var selecton: GradientDrawable
    lateinit var selectoff: GradientDrawable
   val adapter by lazy { GCJPAdapter() }
    val  categoryAdapter by lazy { GcNameAdapter() }
    /**
     * Strip entries in display order, so a tapped position indexes straight into this list; the
     * same list is handed to categoryAdapter through setNewData.
     */
    var datas: MutableList<GcNameAll> = ArrayList()

    override fun getLayoutId() = R.layout.fragment_gc_book

    override fun initUIData(view: View) {


        // getView() is asserted non-null, so this must run only after the fragment's view exists.
        getView()!!.findViewById<RecyclerView>(R.id.re_gc).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryAdapter.bindToRecyclerView(getView()!!.findViewById<RecyclerView>(R.id.re_gc))
        getAllListData()
        // Two columns, scrolling vertically; the grid's adapter is attached before getNetData
        // fills it.
        getView()!!.findViewById<RecyclerView>(R.id.rv).layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        getView()!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        getNetData()
    }

    fun getNetData() {
        if (CommonUtil.isNetworkConnected()) {
            // Always asks for page 1, so each call replaces the grid's data rather than appending
            // to it.
            HttpHelper.exhibitList( 1, type)
                    .subscribe(HttpSubsciber(object : HttpCallback<GCMOREBean>() {

                        override fun onSuccess(t: GCMOREBean) {
                            adapter.setNewData(t.list)
                            // The listener captures this response's list, so a tap opens the
                            // detail for the item at that position in the most recent data set.
                            adapter.setOnItemClickListener { adapter, view, position ->
                                GCDetailActivity.open(_mActivity,t.list[position].fake_exhibit_id )
                            }
                        }

                        override fun onError(vararg msg: String?) {
                            _mActivity.toast(msg[1].toString())
                        }
                    }, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }

    }

    /**
     * Fetches all levels; only the one whose level_id is 1 fills the strip, with its sub-levels
     * placed after the "全部" entry.
     */
    private fun getAllListData() {

        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.exhibitListAll()
                .subscribe(HttpSubsciber(object : HttpCallback<List<GcName>>() {

                    override fun onSuccess(t: List<GcName>) {
                        super.onSuccess(t)
                       for (level in t){
                           if (level.level_id == 1){
                                // Prepend a "全部" entry ahead of the level 1 sub-levels and mark it
                                // selected, so the strip opens with index 0 highlighted. A recreated
                                // view loads the strip again, so it starts empty.
                                datas.clear()
                                datas.addAll(listOf<GcNameAll>(GcNameAll(0, "全部")))
                               datas.addAll(level.sub_levels)
                               datas[0].isClick = true
                               categoryAdapter.setNewData(datas)
                           }
                           // Highlight the tapped category and reload its exhibits
                           categoryAdapter.setOnItemClickListener { adapter, view, position ->
                               for (category in datas) {
                                   category.isClick = false
                               }
                               // Example: tapping position 2 clears every flag, marks datas[2]
                               // selected, redraws the strip and reloads the grid with
                               // datas[2].level_id as the type.
                               datas[position].isClick = true
                               categoryAdapter.setNewData(datas)
                               type = datas[position].level_id
                               getNetData()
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

    private fun getFloorData(){

    }

}
