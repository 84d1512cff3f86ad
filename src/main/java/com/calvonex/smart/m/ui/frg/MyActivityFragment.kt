/*
 * Shows the user's reservations in a list and lets them cancel one. initUIData attaches the lazily
 * created adapter to the recycler view, hides the tip and the single/group labels, then calls
 * loadData. loadData fetches the reservations and shows either the list or the no-data text. Each
 * row's button shows the item's status, and a cancel status opens a confirmation dialog that leads
 * to cancelReserve, which reloads the list through loadData on success. Both requests are skipped
 * with a toast when there is no network connection.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.MyActive
import com.calvonex.smart.m.dailog.showCancelTipDialog
import com.calvonex.smart.m.http.HttpHelper

import kotlinx.android.synthetic.main.fragment_my_appointment.view.*

import org.jetbrains.anko.toast

class MyActivityFragment : BaseFragment() {
    companion object {
        fun newInstance(): MyActivityFragment {
            val args = Bundle()
            val fragment = MyActivityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter is created on first use in initUIData, and the same instance is kept, so each
     * reload replaces its rows through setNewData.
     */
    private val adapter by lazy { MyActivityAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_appointment
    }

    override fun initUIData(view: View) {
        // Reads the fragment's view through getView() with a non-null assertion instead of using
        // the view parameter, so it throws if the view does not exist yet.
        getView()!!.recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        getView()!!.recyclerView.adapter = adapter

        getView()!!.tvTip.visibility = View.GONE //隐藏底部备注
        getView()!!.tvSingle.visibility = View.GONE
        getView()!!.tvGroup.visibility = View.GONE

        loadData()
    }


    /**
     * 我的预约
     */
    private fun loadData() {
        if (CommonUtil.isNetworkConnected()) {
            val observable = HttpHelper.serviceMyReserve()
            val callback = object : HttpCallback<List<MyActive>>() {
                override fun onSuccess(t: List<MyActive>) {
                    // An empty result shows the no-data text and hides the list without touching
                    // the adapter's current rows.
                    if (t.isEmpty()) {
                        view!!.tvNoData.visibility = View.VISIBLE
                        view!!.recyclerView.visibility = View.GONE
                    } else {
                        adapter.setNewData(t)
                        view!!.tvNoData.visibility = View.GONE
                        view!!.recyclerView.visibility = View.VISIBLE
                    }
                }

                override fun onError(vararg msg: String?) {
                    // Shows the second message argument passed to onError.
                    _mActivity.toast(msg[1].toString())
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }


    /**
     *  取消预约
     */
    fun cancelReserve(sign_id: String) {
        if (CommonUtil.isNetworkConnected()) {
            val observable = HttpHelper.serviceCancelReserve(sign_id)
            val callback = object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    // After a successful cancel, the whole list is fetched again instead of one
                    // row being updated, so the new status comes from the server.
                    loadData()
                }

                override fun onError(vararg msg: String?) {
                    _mActivity.toast(msg[1].toString())
                }
            }
            observable.subscribe(HttpSubsciber<String>(callback, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    inner class MyActivityAdapter :
        BaseQuickAdapter<MyActive, BaseViewHolder>(R.layout.item_my_activity) {
        /**
         * Binds one MyActive to a row, and sign_id is converted to text for display.
         */
        override fun convert(helper: BaseViewHolder, item: MyActive) {
            helper.setText(com.calvonex.smart.xbh.m.R.id.tvTitle, item.title)
            helper.setText(R.id.tvValue0, item.sign_id.toString())
            helper.setText(R.id.tvValue1, item.name)
            helper.setText(R.id.tvValue2, item.follow_adult)
            helper.setText(R.id.tvValue3, item.phone)
            helper.setText(R.id.tvValue4, item.id_card)
            helper.setText(R.id.tvValue5, item.created_at)
            helper.getView<Button>(R.id.btnAction).text = item.status
            // Only the cancel status gets the accent background and a click listener; any other
            // status gets the grey background and no listener is set here.
            if (item.status == "取消预约") {
                helper.getView<Button>(R.id.btnAction).setBackgroundResource(R.drawable.common_bg_btn_accent)
                helper.getView<Button>(R.id.btnAction).setOnClickListener {
                    // The dialog's callback cancels the reservation for this row's sign_id.
                    showCancelTipDialog(fragmentManager, Callback<String> {
                        cancelReserve(item.sign_id.toString())
                    })
                }
            } else {
                helper.getView<Button>(R.id.btnAction).setBackgroundResource(R.drawable.common_bg_btn_grey)
            }
        }
    }
}
