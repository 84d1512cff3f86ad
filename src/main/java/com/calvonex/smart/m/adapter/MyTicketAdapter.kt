/*
 * Builds ticket cards whose layout depends on type: 1 is an individual booking, and 2 is a team
 * booking with a children row. The status text takes its colour from button_text. The action
 * button hands the row position to the callback, which decides what to do with it.
 */
package com.calvonex.smart.m.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.template.tool.Callback
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.MyTicketBean

/**
 * 我的门票adapter
 */
class MyTicketAdapter(var callback: Callback<Int>) : BaseQuickAdapter<MyTicketBean, BaseViewHolder>(R.layout.item_my_ticket) {

    override fun convert(helper: BaseViewHolder, item: MyTicketBean) {
        // Only status text containing the booking-success phrase turns red; any other status uses
        // the unclickable colour.
        if (item.button_text.contains("预约成功")) {
            helper.setTextColor(R.id.tvStatus, mContext.resources.getColor(R.color.text_red))
        } else {
            helper.setTextColor(R.id.tvStatus, mContext.resources.getColor(R.color.ticket_text_unclick))
        }

        helper.setText(R.id.tvStatus, item.button_text)
        // Only type 1 counts as individual. Every other value is labelled as a team ticket here
        // and in the label lines below.
        helper.setText(R.id.tvValue0, if (item.type == 1) "个人预约门票" else "团队预约门票")
        helper.setText(R.id.tvValue1, item.reserve_number)
        helper.setText(R.id.tvValue2, item.created_at)
        helper.setText(R.id.tvValue3, item.enter_date)
        helper.setText(R.id.tvValue4, item.noon)

        /* 如果是个人，添加身份证信息 */
        helper.setText(R.id.tvValue5, if (item.type == 1) item.name + " \n " + item.id_card else item.name)

        // Each router adds one line "name   id_card\n", so routers A/1 and B/2 give "A   1\nB
        // 2\n". Team tickets leave this empty.
        var companions = ""
        if (item.type == 1) {
            for (router in item.routers) {
                companions += router.name + "   " + router.id_card + "\n"
            }
        }
        helper.setText(R.id.tvLable5, if (item.type == 1) "预约人：" else "团队领队：")
        helper.setText(R.id.tvLable6, if (item.type == 1) "随行人：" else "团队人数：")
        // Team tickets show team_count in the slot where individual tickets list their companions.
        helper.setText(R.id.tvValue6, if (item.type == 1) companions else item.team_count)

        // An individual ticket with no routers hides the companion label. INVISIBLE keeps its
        // space, and both branches reset visibility for recycled rows.
        if (item.type == 1) {
            if (companions == "") {
                helper.getView<TextView>(R.id.tvLable6).visibility = View.INVISIBLE
            } else {
                helper.getView<TextView>(R.id.tvLable6).visibility = View.VISIBLE
            }
        } else {
            helper.getView<TextView>(R.id.tvLable6).visibility = View.VISIBLE
        }

        // The children row is shown only for type 2, so types other than 1 and 2 get team labels
        // without it.
        helper.setVisible(R.id.tvLable7, item.type == 2)
        helper.setVisible(R.id.tvValue7, item.type == 2)
        // The text is set whether or not the row is visible.
        helper.setText(R.id.tvValue7, item.children)

        // adapterPosition is read at click time, so it follows later inserts and removals. It can
        // be RecyclerView.NO_POSITION (-1) while a row is being removed.
        helper.getView<Button>(R.id.btnAction).setOnClickListener {
            callback.call(helper.adapterPosition)
        }
    }
}
