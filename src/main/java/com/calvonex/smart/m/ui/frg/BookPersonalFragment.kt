/*
 * Runs a ticket booking form: a seven-column calendar whose first row holds weekday header cells
 * and whose later cells are dates loaded from the server, three time-slot buttons, the leader's
 * name, ID number and phone, up to three companion rows, and an agreement toggle. getDate fills
 * datas and, once the server answers, calls showTime for today's entry. A date click also calls
 * showTime, which resets timePos to 0, so a slot must be chosen again after each date change. The
 * next button runs showLink, then together, which opens TicketConfirmActivity only when a date and
 * slot are set and every visible companion row is valid.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.format.Time
import android.view.View
import android.widget.TextView

import com.calvonex.basic.project.config.isSucess
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.TicketAdapter
import com.calvonex.smart.m.app.App
import com.calvonex.smart.m.bean.LeaderBean
import com.calvonex.smart.m.bean.PersonSingle
import com.calvonex.smart.m.bean.TicketDateBean
import com.calvonex.smart.m.dailog.warningDialog
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.TicketConfirmActivity

import kotlinx.android.synthetic.main.fragment_service_person_book_new.*

import org.jetbrains.anko.toast

class BookPersonalFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_service_person_book_new

    private val adapter: TicketAdapter by lazy {
        TicketAdapter()
    }

    /**
     * Holds the seven header cells first and then the server dates, so each index equals the
     * adapter position of the same cell.
     */
    var datas: MutableList<TicketDateBean> = mutableListOf()
    var datePos = ""//选中的日期
    /**
     * 0 means no slot is chosen, and 1 to 3 map to tvFirst, tvSecond and tvThird. showTime sets it
     * back to 0, and together refuses to continue while it is 0.
     */
    var timePos = 0//选中时段
    /**
     * hour and minuts are filled by getTime only when today's entry is shown, and showTime reads
     * them right after.
     */
    var hour = 0
    var minuts = 0
    var phone = ""
    var name = ""
    var idCard = ""
    /**
     * Counts the hidden companion rows. It starts at 3 because all three rows begin hidden, and
     * showNum recomputes it after every add or delete.
     */
    var num = 3
    /**
     * Filled asynchronously by getWarning. The agreement dialog shows whatever this holds when it
     * is opened.
     */
    var warning = ""
    /**
     * Assigned only after showLink's checks pass, immediately before together reads it.
     */
    lateinit var leaderBean: LeaderBean
    /**
     * Set by showTime. together checks isInitialized, so continuing before any date was shown
     * yields a toast instead of a crash.
     */
    lateinit var ticketBean: TicketDateBean
    var isChoice = false

    override fun initUIData(view: View) {
        // A span of 7 makes each grid row one week, so the seven header entries that getDate adds
        // first fill the top row.
        rv_date.layoutManager = GridLayoutManager(_mActivity, 7)
        adapter.bindToRecyclerView(rv_date)
        getDate()
        tvNum.text = "剩余可添加" + num + "人"

        // Positions 0 to 6 are the header cells and are ignored. For example, pos 9 selects the
        // third server date, clears the flag on every other cell and redraws the slot buttons for
        // that date.
        adapter.setOnItemClickListener { _, _, pos ->
            if (pos > 6) {
                datas.indices.forEach { datas[it].isSelect = (it == pos) }

                for (day in datas) {
                    if (day.isSelect) {
                        showTime(day)
                    }
                }



                adapter.setNewData(datas)
            }


        }

        //时段选择
        tvFirst.setOnClickListener {
            timePos = 1
            timeClick(timePos)

        }

        tvSecond.setOnClickListener {
            timePos = 2
            timeClick(timePos)
        }

        tvThird.setOnClickListener {
            timePos = 3
            timeClick(timePos)
        }
        //删除成员
        img1.setOnClickListener {
            re_person1.visibility = View.GONE
            linAdd.visibility = View.VISIBLE
            tvNum.visibility = View.VISIBLE
            showNum()
        }
        img2.setOnClickListener {
            re_person2.visibility = View.GONE
            linAdd.visibility = View.VISIBLE
            tvNum.visibility = View.VISIBLE
            showNum()
        }
        img3.setOnClickListener {
            re_person3.visibility = View.GONE
            linAdd.visibility = View.VISIBLE
            tvNum.visibility = View.VISIBLE
            showNum()
        }
        //添加随行成员
        linAdd.setOnClickListener {

            if (re_person1.visibility == View.GONE) {
                re_person1.visibility = View.VISIBLE
            } else if (re_person2.visibility == View.GONE) {
                re_person2.visibility = View.VISIBLE
            } else {
                re_person3.visibility = View.VISIBLE
            }

            if (re_person1.visibility == View.VISIBLE &&
                    re_person2.visibility == View.VISIBLE &&
                    re_person3.visibility == View.VISIBLE) {
                linAdd.visibility = View.GONE
                tvNum.visibility = View.GONE
            }

            showNum()
        }


        // The form is validated only after the agreement flag is set.
        btn_next.setOnClickListener {


            if (isChoice) {
                showLink()
            } else {
                _mActivity.toast("请先阅读《观众预约须知及参观规定》并同意")
            }


        }

        tvBottom.setOnClickListener {
            // Confirming the dialog counts as agreeing, so it sets the flag and the agreed icon
            // directly.
            warningDialog(_mActivity.supportFragmentManager, warning, Callback {
                isChoice = true
                iconAgree.setImageResource(R.mipmap.ic_agree)
            })
        }

        iconAgree.setOnClickListener {
            // Tapping the icon flips the flag either way, with no need to open the dialog.
            isChoice = !isChoice
            iconAgree.setImageResource(if (isChoice) R.mipmap.ic_agree else R.mipmap.ic_agree_none)

        }
    }


    private fun getDate() {
        // These seven header entries must stay first and number exactly seven, because server
        // dates are appended after them and the click handler treats positions above 6 as dates.
        // A recreated view loads them again, so the list starts empty.
        datas.clear()
        datas.add(TicketDateBean("一", 0, "MON", "", 0, 0, 0, 0, false, true))
        datas.add(TicketDateBean("二", 0, "TUE", "", 0, 0, 0, 0, false, true))
        datas.add(TicketDateBean("三", 0, "WED", "", 0, 0, 0, 0, false, true))
        datas.add(TicketDateBean("四", 0, "THU", "", 0, 0, 0, 0, false, true))
        datas.add(TicketDateBean("五", 0, "FRI", "", 0, 0, 0, 0, false, true))
        datas.add(TicketDateBean("六", 0, "SAT", "", 0, 0, 0, 0, false, true))
        datas.add(TicketDateBean("日", 0, "SUN", "", 0, 0, 0, 0, false, true))
        // With no network, neither request runs, and the grid shows only the header row.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.getTickets().subscribe(object : HttpCallback<List<TicketDateBean>>() {
                override fun onSuccess(t: List<TicketDateBean>) {
                    super.onSuccess(t)
                    datas.addAll(t)
                    // Today's entry gets its slot buttons drawn at once, but it is marked selected
                    // only when its mark is empty.
                    for (day in datas) {
                        if (day.is_today == 1) {
                            showTime(day)
                            if (day.mark == "") {
                                day.isSelect = true
                            }
                        }
                    }
                    adapter.setNewData(datas)

                }

                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                    // The toast shows the second element of the error message array.
                    _mActivity.toast("${msg[1]}")
                }

            }.run { HttpSubsciber(this, lifecycle) })

            // The notice text is fetched in parallel with the dates, and nothing waits for it
            // before the dialog can be opened.
            HttpHelper.getWarning().subscribe(object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    super.onSuccess(t)
                    warning = t
                }

                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                    _mActivity.toast("${msg[1]}")
                }

            }.run { HttpSubsciber(this, lifecycle) })
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }

    }

    /**
     * Records the date, clears the slot choice and resets all three buttons, then draws them by
     * time of day for today or by ticket counts for other dates.
     */
    private fun showTime(t: TicketDateBean) {
        this.ticketBean = t
        datePos = t.date
        timePos = 0

        // All three slot buttons are reset before each date is shown, so neither the disabled
        // styling nor the slot chosen on a previously viewed date carries over.
        tvFirst.setBackgroundResource(R.drawable.bg_ticket_unselect)
        tvFirst.setTextColor(_mActivity.resources.getColor(R.color.black))
        tvSecond.setBackgroundResource(R.drawable.bg_ticket_unselect)
        tvSecond.setTextColor(_mActivity.resources.getColor(R.color.black))
        tvThird.setBackgroundResource(R.drawable.bg_ticket_unselect)
        tvThird.setTextColor(_mActivity.resources.getColor(R.color.black))
        tvFirst.isClickable = true
        tvSecond.isClickable = true
        tvThird.isClickable = true

        // For today, every label first reads as passed, and each button stays clickable only if
        // its count is non-zero; the current time then decides which slots are greyed. At 12:10,
        // hour is 12, so the first slot is greyed and the other two show counts. At 15:59 only the
        // third shows a count, and from 16:00 all three stay greyed with the passed text.
        if (t.is_today == 1) {
            getTime()
            tvFirst.text = "9:00—11:30\n时段已过"
            tvSecond.text = "12:30—14:00\n时段已过"
            tvThird.text = "14:00—16:00\n时段已过"
            tvFirst.isClickable = t.am9_count != 0
            tvSecond.isClickable = t.am12_count != 0
            tvThird.isClickable = t.pm_count != 0
            // the first slot stays open until 11:30
            if (hour < 11 || (hour == 11 && minuts < 30)) {
                setText(tvFirst, "9:00—11:30", t.am9_count)
                setText(tvSecond, "12:30—14:00", t.am12_count)
                setText(tvThird, "14:00—16:00", t.pm_count)
            } else if (hour < 14) {
                tvFirst.isClickable = false
                tvFirst.setBackgroundResource(R.drawable.bg_ticket_unuse)
                tvFirst.setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                setText(tvSecond, "12:30—14:00", t.am12_count)
                setText(tvThird, "14:00—16:00", t.pm_count)
            } else if (hour < 16) {
                tvFirst.isClickable = false
                tvSecond.isClickable = false
                tvFirst.setBackgroundResource(R.drawable.bg_ticket_unuse)
                tvFirst.setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                tvSecond.setBackgroundResource(R.drawable.bg_ticket_unuse)
                tvSecond.setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                setText(tvThird, "14:00—16:00", t.pm_count)
            } else {
                tvFirst.isClickable = false
                tvSecond.isClickable = false
                tvThird.isClickable = false
                tvFirst.setBackgroundResource(R.drawable.bg_ticket_unuse)
                tvFirst.setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                tvSecond.setBackgroundResource(R.drawable.bg_ticket_unuse)
                tvSecond.setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                tvThird.setBackgroundResource(R.drawable.bg_ticket_unuse)
                tvThird.setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
            }
        } else {
            // Any date other than today ignores the clock, and only the counts decide
            // clickability.
            setClick(t)
        }

    }

    /**
     * Shows the total ticket count that showNum passes in, which includes the leader.
     */
    private fun setCounts(num: Int) {
        tvSingleNum.text = "门票数量：" + num + " 张"
    }

    //设置时段按钮的点击
    private fun setClick(t: TicketDateBean) {
        if (t.am9_count == 0) tvFirst.isClickable = false
        if (t.am12_count == 0) tvSecond.isClickable = false
        if (t.pm_count == 0) tvThird.isClickable = false

        tvFirst.text = if (t.am9_count == 0) "9:00—11:30\n无余票" else "9:00—11:30\n余票${t.am9_count}张"
        tvSecond.text = if (t.am12_count == 0) "12:30—14:00\n无余票" else "12:30—14:00\n余票${t.am12_count}张"
        tvThird.text = if (t.pm_count == 0) "14:00—16:00\n无余票" else "14:00—16:00\n余票${t.pm_count}张"
    }

    /**
     * A positive count shows the remaining tickets; zero or a negative value shows the no-tickets
     * label.
     */
    private fun setText(tv: TextView, time: String, num: Int) {
        tv.text = if (num > 0) {
            "$time\n余票${num}张"
        } else {
            "$time\n无余票"
        }
    }

    /**
     * Copies the device's current local hour and minute into the fields that showTime compares
     * against the slot limits.
     */
    private fun getTime() {
        var t = Time()
        t.setToNow()
        hour = t.hour
        minuts = t.minute
    }


    /**
     * Tickets are the leader plus the visible companions, so 4 minus the hidden rows. For example,
     * with one row visible, two are hidden, the counter shows 2 and the ticket count is 2.
     */
    private fun showNum() {
        var num = 0
        if (re_person1.visibility == View.GONE) num++
        if (re_person2.visibility == View.GONE) num++
        if (re_person3.visibility == View.GONE) num++
        this.num = num
        tvNum.text = "剩余可添加" + this.num + "人"
        setCounts(4 - this.num)
    }

    /**
     * Checks stop at the first failure and reveal only that field's error icon. Icons shown
     * earlier are cleared only when every check passes. The ID and phone checks compare length
     * only, 18 and 11 characters.
     */
    private fun showLink() {
        if (etName.text.isNullOrBlank()) {
            imgName.visibility = View.VISIBLE
        } else if (etCard.text.isNullOrBlank()) {
            imgIdCard.visibility = View.VISIBLE
        } else if (etPhone.text.isNullOrBlank()) {
            imgPhone.visibility = View.VISIBLE
        } else if (etCard.text.toString().length != 18) {
            imgIdCard.visibility = View.VISIBLE
        } else if (etPhone.text.toString().length != 11) {
            imgPhone.visibility = View.VISIBLE
        } else {
            imgPhone.visibility = View.GONE
            imgIdCard.visibility = View.GONE
            imgName.visibility = View.GONE
            name = etName.text.toString()
            phone = etPhone.text.toString()
            idCard = etCard.text.toString()
            leaderBean = LeaderBean(name, idCard, phone, "", "", "", "", "", "")
            together()
        }
    }

    /**
     * App.personDates is cleared at the start, so pressing next again rebuilds the companion list
     * instead of adding to it.
     */
    private fun together() {
        var isOk = true
        App.personDates.clear()
        if (re_person1.visibility == View.VISIBLE) {
            // A visible row needs a name and an 18-character ID. A hidden row is skipped even if
            // its fields still hold text.
            if (etFName.text.isNullOrBlank() || etFCard.text.isNullOrBlank() || (etFCard.text.toString().length != 18)) {
                isOk = false

            } else {
                App.personDates.add(PersonSingle(etFName.text.toString(), etFCard.text.toString()))
            }
        }
        if (re_person2.visibility == View.VISIBLE) {
            if (etSName.text.isNullOrBlank() || etSCard.text.isNullOrBlank() || (etSCard.text.toString().length != 18)) {
                isOk = false
            } else {
                App.personDates.add(PersonSingle(etSName.text.toString(), etSCard.text.toString()))
            }
        }
        if (re_person3.visibility == View.VISIBLE) {
            if (etTName.text.isNullOrBlank() || etTCard.text.isNullOrBlank() || (etTCard.text.toString().length != 18)) {
                isOk = false
            } else {
                App.personDates.add(PersonSingle(etTName.text.toString(), etTCard.text.toString()))
            }
        }

        // One bad companion row blocks the whole submission, even if the other rows were valid and
        // already added. A date and a slot must have been chosen.
        if (!::ticketBean.isInitialized || timePos == 0) {
            _mActivity.toast("请选择参观日期和时段")
        } else if (isOk) {
            // Passes the leader, the selected date entry, the constant 1 and the slot number to
            // the confirmation screen.
            TicketConfirmActivity.openActivity(_mActivity, leaderBean, ticketBean, 1, timePos)
        } else {
            _mActivity.toast("随行人员信息有误！")
        }
    }

    /**
     * Highlights the chosen button and sets each other button back to unselected only if it is
     * still clickable, so slots greyed out by showTime keep their disabled look.
     */
    private fun timeClick(position: Int) {
        when (position) {
            1 -> {
                tvFirst.setBackgroundResource(R.drawable.bg_ticket_click)
                tvFirst.setTextColor(_mActivity.resources.getColor(R.color.white))
                if (tvSecond.isClickable) {
                    tvSecond.setBackgroundResource(R.drawable.bg_ticket_unselect)
                    tvSecond.setTextColor(_mActivity.resources.getColor(R.color.black))
                }
                if (tvThird.isClickable) {
                    tvThird.setBackgroundResource(R.drawable.bg_ticket_unselect)
                    tvThird.setTextColor(_mActivity.resources.getColor(R.color.black))
                }

            }

            2 -> {
                tvSecond.setBackgroundResource(R.drawable.bg_ticket_click)
                tvSecond.setTextColor(_mActivity.resources.getColor(R.color.white))
                if (tvFirst.isClickable) {
                    tvFirst.setBackgroundResource(R.drawable.bg_ticket_unselect)
                    tvFirst.setTextColor(_mActivity.resources.getColor(R.color.black))
                }
                if (tvThird.isClickable) {
                    tvThird.setBackgroundResource(R.drawable.bg_ticket_unselect)
                    tvThird.setTextColor(_mActivity.resources.getColor(R.color.black))
                }
            }

            3 -> {
                tvThird.setBackgroundResource(R.drawable.bg_ticket_click)
                tvThird.setTextColor(_mActivity.resources.getColor(R.color.white))
                if (tvSecond.isClickable) {
                    tvSecond.setBackgroundResource(R.drawable.bg_ticket_unselect)
                    tvSecond.setTextColor(_mActivity.resources.getColor(R.color.black))
                }
                if (tvFirst.isClickable) {
                    tvFirst.setBackgroundResource(R.drawable.bg_ticket_unselect)
                    tvFirst.setTextColor(_mActivity.resources.getColor(R.color.black))
                }
            }
        }
    }


    companion object {
        /**
         * Builds the fragment with an empty argument bundle, as nothing is read from its
         * arguments.
         */
        fun newInstance(): BookPersonalFragment {
            val args = Bundle()
            val fragment = BookPersonalFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * When the shared isSucess flag is set, this clears it so the reset runs once. It then empties
     * the leader fields, hides all companion rows and recounts. Companion field text, the chosen
     * date and slot, and the agreement flag are left as they were.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isSucess) {
            isSucess = false
            etName.setText("")
            etPhone.setText("")
            etCard.setText("")
            re_person1.visibility = View.GONE
            re_person2.visibility = View.GONE
            re_person3.visibility = View.GONE
            linAdd.visibility = View.VISIBLE
            showNum()
        }


    }


}
