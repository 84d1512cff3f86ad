/*
 * Renders one cell of a ticket date strip from each date item. A cell is either a header that
 * shows its week text and mark, or a day that shows a time box with the shortened date and a state
 * line. For a day, a non-blank mark disables the cell and replaces the count. Otherwise the
 * remaining count, the selection flag and a zero count together decide the text, background and
 * colors.
 */
package com.calvonex.smart.m.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.TicketDateBean

class TicketAdapter : BaseQuickAdapter<TicketDateBean, BaseViewHolder>(R.layout.item_ticket_top) {
    override fun convert(helper: BaseViewHolder, item: TicketDateBean) {
        val reTime: RelativeLayout = helper.getView<RelativeLayout>(R.id.reTime)
        val tvState: TextView = helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvState)
        val tvTime: TextView = helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvTime)

        if (item.isWeek) {
            helper.setVisible(R.id.reTime, false)
            helper.setVisible(com.calvonex.smart.xbh.m.R.id.tvState, false)
            helper.setVisible(R.id.tvWeek, true)
            helper.setVisible(R.id.tvEn, true)
        } else {
            helper.setVisible(R.id.tvWeek, false)
            helper.setVisible(R.id.tvEn, false)
            helper.setVisible(R.id.reTime, true)
            helper.setVisible(com.calvonex.smart.xbh.m.R.id.tvState, true)
        }

        // The today marker shows only when is_today equals 1, and any other value hides it.
        helper.setVisible(R.id.tvJin, item.is_today == 1)


        helper.setText(R.id.tvWeek, item.week_str)
        helper.setText(R.id.tvEn, item.mark)
        // A date longer than four characters is cut to its last two, so a ten-character value
        // shows only its final two characters. Shorter values appear unchanged.
        if (item.date.length > 4) {
            helper.setText(com.calvonex.smart.xbh.m.R.id.tvTime, item.date.substring(item.date.length - 2, item.date.length))
        } else
            helper.setText(com.calvonex.smart.xbh.m.R.id.tvTime, item.date)

        // A non-blank mark means the day is not bookable; the mark is shown instead of the count
        if (item.mark != null && item.mark.isNotBlank()) {
            reTime.setBackgroundResource(R.drawable.bg_ticket_unuse)
            tvState.setTextColor(mContext.resources.getColor(R.color.ticket_text_unclick))
            tvTime.setTextColor(mContext.resources.getColor(R.color.ticket_text_unclick))
            helper.setText(com.calvonex.smart.xbh.m.R.id.tvState, item.mark)
        } else {
            // A count of zero shows a fixed text. Any other count, such as 12, shows as "12"
            // followed by a unit suffix.
            if (item.total_count == 0) {
                helper.setText(com.calvonex.smart.xbh.m.R.id.tvState, "已满")
            } else {
                helper.setText(com.calvonex.smart.xbh.m.R.id.tvState, item.total_count.toString() + "张")
            }

            if (item.isSelect) {//选中
                reTime.setBackgroundResource(R.drawable.bg_ticket_click)
                tvTime.setTextColor(mContext.resources.getColor(R.color.white))
            } else {
                // Unselected days turn grey when the count is zero. Selection overrides that
                // background, but the state text below still turns grey for a zero count.
                reTime.setBackgroundResource(if (item.total_count == 0) R.drawable.bg_ticket_unuse else R.drawable.bg_ticket_unselect)
                tvTime.setTextColor(if (item.total_count == 0) mContext.resources.getColor(R.color.ticket_text_unclick) else mContext.resources.getColor(R.color.black))
            }

            tvState.setTextColor(if (item.total_count == 0) mContext.resources.getColor(R.color.ticket_text_unclick) else mContext.resources.getColor(R.color.common_service_red))

        }
    }
}
