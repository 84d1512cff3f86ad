/*
 * Shows the user's tickets in one list that switches between two tabs, each backed by its own
 * cached list: singleDates for request type 1 and groupDates for type 2. Each time the fragment
 * becomes visible, loadData sends both requests. Each reply refills only its own list, and touches
 * the shared adapter and the empty hint only if its tab is selected. Tapping a tab swaps the
 * adapter's data to the cached list without a request, and currentPos records which tab is
 * selected.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.MyTicketAdapter
import com.calvonex.smart.m.bean.MyTicketBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.OrderDetailsActivity

import org.jetbrains.anko.toast

/**
 * Description : 我的门票
 */
class MyTicketFragment : BaseFragment() {

    /**
     * Every view looked up by id below (tvSingle, tvGroup, recyclerView, tvNoData) must exist in
     * this layout.
     */
    override fun getLayoutId(): Int = R.layout.fragment_my_appointment

    companion object {
        /**
         * Takes no parameters, but still attaches an empty Bundle, so arguments is never null.
         */
        fun newInstance(): MyTicketFragment = MyTicketFragment().apply {
            val args = Bundle()
            arguments = args
        }

    }

    /**
     * Assigned in initUIData; the click and load callbacks throw if they run before that.
     */
    private lateinit var adapter: MyTicketAdapter

    /**
     * Cached reply for request type 1, shown while currentPos is 1; it is kept between tab
     * switches, so switching needs no request.
     */
    var singleDates = mutableListOf<MyTicketBean>()
    var groupDates = mutableListOf<MyTicketBean>()
    /**
     * 1 means tvSingle is selected and 2 means tvGroup. Because it starts at 1, the first tap on
     * tvSingle does nothing and the first list comes from loadData.
     */
    var currentPos = 1
    override fun initUIData(view: View) {
        adapter = MyTicketAdapter(callback = object : Callback<Int> {
            override fun call(it: Array<out Int>) {
                // it[0] is the tapped row's position in the adapter's current data, so the bean
                // comes from whichever tab is shown.
                OrderDetailsActivity.open(_mActivity, adapter.data[it[0]])
            }
        })
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(_mActivity)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getView()!!.findViewById<TextView>(R.id.tvSingle).setOnClickListener {
            // Skips all work when the tapped tab is already selected.
            if (currentPos != 1) {
                currentPos = 1
                adapter.setNewData(singleDates)
                if (singleDates.size == 0) {
                    getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                } else {
                    getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                }
                // Returns to the top, because the old scroll position belonged to the other list.
                getView()!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                // bg_ticket_click marks the selected tab and bg_ticket_order the other one.
                getView()!!.findViewById<TextView>(R.id.tvSingle).setBackgroundResource(R.drawable.bg_ticket_click)
                getView()!!.findViewById<TextView>(R.id.tvGroup).setBackgroundResource(R.drawable.bg_ticket_order)
            }
        }
        getView()!!.findViewById<TextView>(R.id.tvGroup).setOnClickListener {
            if (currentPos != 2) {
                currentPos = 2
                adapter.setNewData(groupDates)
                // An empty personal list hid the list; show it again for the team tickets.
                getView()!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                if (groupDates.size == 0) {
                    getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                } else {
                    getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                }
                getView()!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                getView()!!.findViewById<TextView>(R.id.tvGroup).setBackgroundResource(R.drawable.bg_ticket_click)
                getView()!!.findViewById<TextView>(R.id.tvSingle).setBackgroundResource(R.drawable.bg_ticket_order)
            }
        }
    }


    private fun loadData() {
        // With no connection, no request is made and both cached lists stay as they are.
        if (CommonUtil.isNetworkConnected()) {
            // Each callback writes only its own list and updates the view only when currentPos
            // matches, so the two replies may arrive in either order; a reply for the hidden tab
            // waits in its list until that tab is tapped.
            HttpHelper.reqMyTicket(1).subscribe(HttpSubsciber(object : HttpCallback<List<MyTicketBean>>() {

                override fun onSuccess(t: List<MyTicketBean>) {
                    // An empty reply empties singleDates, and shows the hint only while its tab is
                    // selected.
                    if (t.isEmpty()) {
                        singleDates.clear()
                        if (currentPos == 1) {
                            getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }
                    } else {
                        singleDates.clear()
                        // Clearing before addAll replaces the list rather than appending to it, so
                        // repeated loads do not duplicate tickets.
                        singleDates.addAll(t)
                        if (currentPos == 1) {
                            adapter.setNewData(singleDates)
                            getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(vararg msg: String?) {
                    // Shows the second entry of msg as a toast.
                    _mActivity.toast(msg[1].toString())

                }
            }, lifecycle))
            HttpHelper.reqMyTicket(2).subscribe(HttpSubsciber(object : HttpCallback<List<MyTicketBean>>() {

                override fun onSuccess(t: List<MyTicketBean>) {
                    groupDates.clear()
                    groupDates.addAll(t)
                    if (currentPos == 2) {
                        // Unlike the type 1 callback, an empty reply here keeps the list visible
                        // and also shows the hint.
                        getView()!!.findViewById<TextView>(R.id.tvNoData).visibility = if (groupDates.isEmpty()) View.VISIBLE else View.GONE
                        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        adapter.setNewData(groupDates)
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

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reloads both lists every time onSupportVisible is called, not only the first time.
        loadData()

    }

    private fun cancelReserve(sign_id: String) {
        if (CommonUtil.isNetworkConnected())
            HttpHelper.serviceCancelTicket(sign_id).subscribe(HttpSubsciber(object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    // After a cancel succeeds, both lists are fetched again, so the shown state
                    // comes from the server.
                    loadData()
                }

                override fun onError(vararg msg: String?) {
                    _mActivity.toast(msg[1].toString())
                }
            }, lifecycle))
        else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

}
