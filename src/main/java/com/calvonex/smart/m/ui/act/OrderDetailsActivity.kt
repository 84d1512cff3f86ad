/*
 * Shows one ticket reservation taken from the launching Intent, picking a single-visitor or group
 * section by the bean's type, and lets the user cancel it. open() packs the bean under ORDERBEAN,
 * and initUIData reads it back, fills the shared header fields, then calls showSingle or
 * showGroup. The cancel button opens a confirmation dialog whose callback calls cancelReserve. On
 * success, cancelReserve updates both status labels and hides the button. singleDates is rebuilt
 * on each showSingle call and handed to the adapter.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.Callback
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.OrderDatailsAdapter
import com.calvonex.smart.m.bean.MyTicketBean
import com.calvonex.smart.m.dailog.showCancelTipDialog
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_orderdetails.*
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

class OrderDetailsActivity : BaseActivity() {

    /**
     * Assigned once in initUIData from the intent extra; reading it before that throws because it
     * is lateinit.
     */
    lateinit var myTicketBean: MyTicketBean
    lateinit var adapter:OrderDatailsAdapter
    /**
     * Flat row list for the adapter, holding two entries per companion: the name tagged "1", then
     * the ID card tagged "2".
     */
    var singleDates = mutableListOf<TypeBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_orderdetails
    }

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).let {
            it.setImageResource(R.mipmap.ic_back)
            it.setOnClickListener { finish() }
        }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "预约详情"
        // The cast assumes the extra was put by open(); a missing or different extra makes this
        // line throw.
        myTicketBean = intent.getSerializableExtra(ORDERBEAN) as MyTicketBean
        // The cancel button shows only while the status text contains the success marker;
        // INVISIBLE keeps its layout space.
        tvCancel.visibility = if (myTicketBean.button_text.contains("预约成功")) VISIBLE else INVISIBLE
        tv_group_status.text =  myTicketBean.button_text
        tv_single_status.text = myTicketBean.button_text
        order_num.text = myTicketBean.reserve_number
        order_date.text = myTicketBean.enter_date
        order_time.text = myTicketBean.noon
        // Type 1 is single and type 2 is group; any other type hides both sections, while
        // viewAnimator still shows child 1 and showGroup still runs.
        linSingle.visibility = if (myTicketBean.type == 1) VISIBLE else GONE
        linGroup.visibility = if (myTicketBean.type == 2) VISIBLE else GONE
        viewAnimator.displayedChild = if (myTicketBean.type == 1) 0 else 1;
        singleRecyclerView.layoutManager = LinearLayoutManager(this);
        adapter = OrderDatailsAdapter()
        adapter.bindToRecyclerView(singleRecyclerView)
        if (myTicketBean.type == 1) showSingle() else showGroup()
        tvCancel.setOnClickListener {
            showCancelTipDialog(supportFragmentManager, Callback {
                cancelReserve(myTicketBean.sign_id)
            })
        }
    }

    private fun showSingle() {
        // Cleared first so a repeated call replaces the rows instead of appending duplicates.
        singleDates.clear()
        if (myTicketBean.routers.isNotEmpty()) {
            // For example, three companions give the label "(3)" and six adapter rows.
            order_single_num.text = "随行人数(" + myTicketBean.routers.size + ')'
            myTicketBean.routers.forEach {
                singleDates.add(TypeBean(it.name,"1"))
                singleDates.add(TypeBean(it.id_card,"2"))
            }
        } else {
            order_single_num.text = "随行人数(0)"
        }
        adapter.setNewData(singleDates)
        order_single_name.text = myTicketBean.name
        order_single_card.text = myTicketBean.id_card
        order_single_phone.text = myTicketBean.phone
    }

    private fun showGroup() {
        tv_group_company.text = myTicketBean.travel_name
        tv_group_attr.text = myTicketBean.team_info.depart_attribute
        tv_group_type.text = myTicketBean.team_info.travel_type
        tv_group_from.text = myTicketBean.team_info.travel_from
        tv_group_name.text=myTicketBean.name
        tv_group_card.text=myTicketBean.id_card
        tv_group_phone.text =myTicketBean.phone
        tv_group_num.text = myTicketBean.team_count
        tv_group_children.text = myTicketBean.children
    }

    /**
     * 取消Ticket
     */
    fun cancelReserve(sign_id:String) {
        if (CommonUtil.isNetworkConnected()) {
            // The request is only sent once the observable is subscribed below.
            var observable: Observable<String> =
                    HttpHelper.serviceCancelTicket(sign_id)
            var callback = object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    showSucess()
                    // Both labels are set because only one section is visible, depending on type.
                    tv_single_status.text = "已取消"
                    tv_group_status.text  = "已取消"
                    tvCancel.visibility = View.INVISIBLE
                }
                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }
            // The subscriber receives the activity lifecycle along with the callback.
            observable.subscribe(HttpSubsciber(callback, lifecycle))

        } else {
            // When offline, no request is made and only this toast appears.
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * Long, screen-centred toast with a custom view inflated from toast_sucess instead of plain
     * text.
     */
    private fun showSucess() {
        var toast = Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);//相对于整个屏幕居中显示
        toast.view = layoutInflater.inflate(R.layout.toast_sucess, null)
        toast.duration = Toast.LENGTH_LONG;
        toast.show();
    }
    companion object {
        val ORDERBEAN = "OrderDetailsActivity.ORDERBEAN"
        /**
         * The bean must be Serializable, since initUIData reads it back with getSerializableExtra
         * and casts it.
         */
        fun open(context: Context, myTicketBean: MyTicketBean ) {
            AnkoInternals.internalStartActivity(context, OrderDetailsActivity::class.java, arrayOf(ORDERBEAN to myTicketBean))}
    }
    /**
     * The type field tells the row kinds apart: "1" for a name and "2" for an ID card, as built in
     * showSingle.
     */
    data class TypeBean(var name: String, var type: String)
}
