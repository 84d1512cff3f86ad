/*
 * Collects a group visit booking on one screen and hands it to TicketConfirmActivity. The booking
 * covers head count, group attributes, leader details, a visit date and one of three time slots.
 * initUIData wires every control and calls getDate, which fills a seven-column grid with weekday
 * headers followed by the dates returned by HttpHelper.getTickets, and also fetches the notice
 * text for the agreement dialog. Choosing a date runs showTime, which resets the three slot views
 * and enables them from that date's remaining counts and, for today, the current hour; tapping a
 * slot records it in timePos through timeClick. The next button checks agreement, a total of 10 to
 * 100 people and the leader fields in checkEmpty before navigating, and onSupportVisible clears
 * the counts and leader fields whenever the imported isSucess flag is set.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.format.Time
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.calvonex.basic.project.config.isSucess
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.TicketAdapter
import com.calvonex.smart.m.bean.LeaderBean
import com.calvonex.smart.m.bean.TicketDateBean
import com.calvonex.smart.m.dailog.warningDialog
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.TicketConfirmActivity
import com.calvonex.smart.m.ui.wdg.MyRadioGroup
import org.jetbrains.anko.toast

/**
 * Keeps all form state in mutable fields that the view listeners write and checkEmpty reads back.
 * The EditText watchers and the plus/minus buttons both write teamNum and teamChild, so those
 * fields follow the last edit made from either side.
 */
class BookTeamFragment : BaseFragment() {

    companion object {
        /**
         * The Bundle is empty; the fragment takes no parameters and builds everything in
         * initUIData.
         */
        fun newInstance() = BookTeamFragment().apply { arguments = Bundle() }
    }

    /**
     * Hour of day set by getTime and read only by showTime to decide which of today's slots have
     * passed.
     */
    var hour: Int = 0
    /**
     * Agreement to the visit rules: toggled by iconAgree, set to true by the notice dialog's
     * callback, and required by btn_next before any other check.
     */
    var isChoice: Boolean = false
    /**
     * Built in checkEmpty just before navigation, so it stays uninitialized until the form first
     * passes the leader checks.
     */
    lateinit var leaderBean: LeaderBean
    var minuts: Int = 0
    var teamChild: Int = 0
    /**
     * The date whose slots are on screen; only showTime assigns it, which is why checkEmpty tests
     * isInitialized before using it.
     */
    lateinit var ticketBean: TicketDateBean
    /**
     * Chosen slot: 0 for none, or 1 to 3 for tvFirst, tvSecond and tvThird. showTime resets it to
     * 0, so picking another date requires choosing a slot again.
     */
    var timePos: Int = 0
    /**
     * Grid contents: indices 0 to 6 are the weekday headers added by getDate, and server dates
     * follow from index 7. The date click handler relies on this layout.
     */
    var datas: MutableList<TicketDateBean> = mutableListOf()
    private val adapter: TicketAdapter by lazy { TicketAdapter() }
    // 默认为10
    var teamNum = 10
    /**
     * Date string of the day on screen, copied from the bean in showTime.
     */
    var datePos: String = ""
    /**
     * These initial values must match the radio buttons that rgCheck checks at start. Those
     * buttons are checked before their listeners are attached, so the listeners never write these
     * fields for the defaults.
     */
    var teamSX = "国内"
    var teamType = "旅游参观"
    var teamFrom = ""
    var teamName = ""
    /**
     * Notice text from getWarning; it stays empty until that request succeeds, and in that case
     * the empty string is what tvBottom passes to the dialog.
     */
    var warning = ""

    override fun getLayoutId(): Int = R.layout.item_person_group_first

    override fun initUIData(view: View) {
        // 时间
        requireView().findViewById<RecyclerView>(R.id.rv_date)
                .layoutManager = GridLayoutManager(_mActivity, 7)
        // The grid has seven columns, so each weekday header from getDate sits above its own
        // column.
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_date))
        // getDate starts the network requests, and their callbacks call showTime on this view, so
        // the RecyclerView and adapter are bound first.
        getDate()
        // Fills etAdult with the default before its watcher exists; teamNum already holds 10, so
        // the field and the field value agree.
        requireView().findViewById<EditText>(R.id.etAdult).setText(teamNum.toString())
        // Three characters allow typed counts up to 999, while the 10 to 100 range is enforced
        // only when btn_next is pressed.
        requireView().findViewById<EditText>(R.id.etAdult).filters = arrayOf(InputFilter.LengthFilter(3))
        requireView().findViewById<EditText>(R.id.etChild).filters = arrayOf(InputFilter.LengthFilter(3))
        setTicketNum()
        // Positions 0 to 6 are weekday headers and are ignored. A tap on a date makes it the only
        // selected entry, shows its slots through showTime (which clears timePos) and redraws the
        // grid. For example, tapping position 9 selects datas[9], the third server date.
        adapter.setOnItemClickListener { _, _, p ->
            if (p > 6) {
                (0 until datas.size).forEach {
                    datas[it].isSelect = it == p
                }
                datas.forEach {
                    if (it.isSelect) showTime(it)
                }
                adapter.setNewData(datas)
            }
        }

        // Each slot stores its number in timePos before timeClick repaints the three views, and
        // checkEmpty later passes that number on. showTime and setClick switch slots off through
        // isClickable, and a view that is not clickable does not run its click listener on a tap.
        requireView().findViewById<TextView>(R.id.tvFirst).setOnClickListener {
            timePos = 1
            timeClick(timePos)
        }
        requireView().findViewById<TextView>(R.id.tvSecond).setOnClickListener {
            timePos = 2
            timeClick(timePos)
        }
        requireView().findViewById<TextView>(R.id.tvThird).setOnClickListener {
            timePos = 3
            timeClick(timePos)
        }
        adapter.setOnItemClickListener { _, _, p ->
            if (p > 6) {
                (0 until datas.size).forEach {
                    datas[it].isSelect = it == p
                }
                datas.forEach {
                    if (it.isSelect) showTime(it)
                }
                adapter.setNewData(datas)
            }
        }
        rgCheck()
        // Keeps teamNum in step with the adult field, including text written by the plus/minus
        // buttons and by onSupportVisible. It does not call setTicketNum, so typing alone leaves
        // the count label unchanged until a button tap or onSupportVisible.
        requireView().findViewById<EditText>(R.id.etAdult).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // A blank field counts as no adults, so the stored count matches the field.
                if (s.isNullOrBlank()) {
                    teamNum = 0
                    _mActivity.toast("不能为空")
                } else {
                    // The field holds at most three characters; for example, "25" gives teamNum
                    // 25.
                    teamNum = Integer.parseInt(s.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) { }
        })
        // Same handling for the children field, writing teamChild.
        requireView().findViewById<EditText>(R.id.etChild).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if (s.isBlank()) {
                    teamChild = 0
                    _mActivity.toast("不能为空")
                } else {
                    teamChild = Integer.parseInt(s.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) { }
        })
        // Adds one adult only while the combined total is below 100, so button taps never push it
        // past 100. Example: 95 adults and 4 children make 99, so a tap gives 96 adults; at 96 and
        // 4 further taps do nothing.
        requireView().findViewById<ImageView>(R.id.imgTAdd).setOnClickListener {
            if (teamChild + teamNum < 100) {
                teamNum += 1
                requireView().findViewById<EditText>(R.id.etAdult).setText(teamNum.toString())
            }
            // Runs even when the tap was refused, which leaves the label unchanged.
            setTicketNum()
        }
        requireView().findViewById<ImageView>(R.id.imgTDelet).setOnClickListener {
            // Stops at zero; the lower bound of 10 people is checked only by btn_next.
            if (teamNum > 0) {
                teamNum -= 1
                requireView().findViewById<EditText>(R.id.etAdult).setText(teamNum.toString())
            }
            setTicketNum()
        }
        requireView().findViewById<ImageView>(R.id.imgCAdd).setOnClickListener {
            // Children share the same cap on the combined total: with 90 adults and 10 children, a
            // tap adds nothing.
            if (teamChild + teamNum < 100) {
                teamChild += 1
                requireView().findViewById<EditText>(R.id.etChild).setText(teamChild.toString())
            }
            setTicketNum()
        }
        requireView().findViewById<ImageView>(R.id.imgCDelet).setOnClickListener {
            if (teamChild > 0) {
                teamChild -= 1
                requireView().findViewById<EditText>(R.id.etChild).setText(teamChild.toString())
            }
            setTicketNum()
        }

        // Checks run in order: agreement, then a combined total from 10 to 100 inclusive, then the
        // leader fields in checkEmpty. Example: 8 adults and 1 child total 9, so the range toast
        // appears and checkEmpty is not reached.
        requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
            if (isChoice) {
                if (teamNum + teamChild <= 100 && teamNum + teamChild >= 10) {
                    // Origin and team name are only read here; neither is checked for being blank.
                    teamFrom = requireView().findViewById<EditText>(R.id.etFrom).text.toString()
                    teamName = requireView().findViewById<EditText>(R.id.etTeamName).text.toString()
                    checkEmpty()
                } else {
                    _mActivity.toast("团体人数为10—100")
                }
            } else {
                _mActivity.toast("请先阅读《观众预约须知及参观规定》并同意")
            }
        }
        requireView().findViewById<ImageView>(R.id.iconAgree).setOnClickListener {
            // Only the icon reflects the toggle, and the flag is read again only on the next
            // btn_next press.
            isChoice = !isChoice
            requireView().findViewById<ImageView>(R.id.iconAgree)
                    .setImageResource(if (isChoice) R.mipmap.ic_agree else R.mipmap.ic_agree_none)
        }
        // 阅读须知
        requireView().findViewById<TextView>(R.id.tvBottom).setOnClickListener {
            // The callback sets agreement to true rather than toggling it, so confirming while
            // already agreed leaves it agreed.
            warningDialog(_mActivity.supportFragmentManager, warning, object : Callback<String> {
                override fun call(it: Array<String>) {
                    isChoice = true
                    requireView().findViewById<ImageView>(R.id.iconAgree)
                            .setImageResource(R.mipmap.ic_agree)
                }
            })
        }
    }

    /**
     * 检查是否完善领队信息
     */
    private fun checkEmpty() {
        // Blank fields are rejected first, then lengths: the ID card field must have exactly 18
        // characters and the phone exactly 11. Only the length is tested, not which characters
        // were entered.
        if (requireView().findViewById<EditText>(R.id.etLeaderName).text.isNullOrBlank()
                || requireView().findViewById<EditText>(R.id.etLeaderCard).text.isNullOrBlank()
                || requireView().findViewById<EditText>(R.id.etLeaderPhone).text.isNullOrBlank()) {
            _mActivity.toast("请完善领队信息")
        } else {
            if (requireView().findViewById<EditText>(R.id.etLeaderCard).text.toString().length != 18
                    || requireView().findViewById<EditText>(R.id.etLeaderPhone).text.toString().length != 11) {
                _mActivity.toast("领队身份证或者手机号码有误")
            } else {
                val name =
                    requireView().findViewById<EditText>(R.id.etLeaderName).text.toString()
                val cardNum =
                    requireView().findViewById<EditText>(R.id.etLeaderCard).text.toString()
                val phone =
                    requireView().findViewById<EditText>(R.id.etLeaderPhone).text.toString()
                val adultNum = teamNum.toString()
                val childNum = teamChild.toString()
                // leaderBean is rebuilt on every attempt that passes the leader checks, even one
                // that then fails the date and slot check.
                leaderBean = LeaderBean(
                    name, cardNum, phone, teamName, teamSX, teamType, teamFrom, adultNum,
                    childNum
                )
                // This needs ticketBean, which only showTime assigns, and a slot tapped since
                // (timePos 1 to 3; showTime sets it back to 0).
                if (!::ticketBean.isInitialized || timePos == 0) {
                    _mActivity.toast("请选择参观日期和时段")
                } else {
                    // The confirmation screen receives the leader, the shown date, the literal 2
                    // and the slot number 1 to 3.
                    TicketConfirmActivity.openActivity(_mActivity, leaderBean, ticketBean, 2, timePos)
                }
            }
        }
    }

    /**
     * 单选处理
     */
    private fun rgCheck() {
        // Checked before the listeners below are attached, so no callback fires for these
        // defaults; teamSX and teamType start with the matching values instead.
        requireView().findViewById<RadioButton>(R.id.rbChina).isChecked = true
        requireView().findViewById<RadioButton>(R.id.rbTravel).isChecked = true
        // Any checked id not listed in the when leaves the field unchanged.
        requireView().findViewById<RadioGroup>(R.id.rgAttribute).setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.rbChina -> teamSX = "国内"
                R.id.rbAbroad -> teamSX = "国外"
            }
        }
        // The same pattern applies to the team type; its initial value must match rbTravel, which
        // is checked above.
        requireView().findViewById<MyRadioGroup>(R.id.rgType).setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.rbTravel -> teamType = "旅游参观"
                R.id.rbOld -> teamType = "老年团"
                R.id.rbChild -> teamType = "儿童团"
                R.id.rbOther -> teamType = "其他"
                R.id.rbTeam -> teamType = "团体组织"
            }
        }
    }

    /**
     * 获取时间
     */
    private fun getDate() {
        // These seven cells are weekday headers only. Their order must match the grid's columns,
        // and they must stay ahead of the server dates, because the click handler treats indices
        // 0..6 as headers. A recreated view loads them again, so the list starts empty.
        datas.clear()
        datas.add(
            TicketDateBean(
                "一",
                0,
                "MON",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        datas.add(
            TicketDateBean(
                "二",
                0,
                "TUE",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        datas.add(
            TicketDateBean(
                "三",
                0,
                "WED",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        datas.add(
            TicketDateBean(
                "四",
                0,
                "THU",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        datas.add(
            TicketDateBean(
                "五",
                0,
                "FRI",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        datas.add(
            TicketDateBean(
                "六",
                0,
                "SAT",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        // Sunday comes last, so the first grid column is Monday.
        datas.add(
            TicketDateBean(
                "日",
                0,
                "SUN",
                "",
                0,
                0,
                0,
                0,
                false,
                true
            )
        )
        // Without a connection neither request is made, the grid keeps only the seven headers and
        // warning stays empty.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.getTickets()
                .subscribe(HttpSubsciber(object : HttpCallback<List<TicketDateBean>>() {
                    // Server dates are appended after the headers, so they start at index 7.
                    // showTime runs for each entry with is_today 1. That entry is marked selected
                    // only when its mark is empty, but its slots are displayed either way.
                    override fun onSuccess(t: List<TicketDateBean>) {
                        super.onSuccess(t)
                        datas.addAll(t)
                        datas.forEach {
                            if (it.is_today == 1) {
                                showTime(it)
                                if (it.mark == "") {
                                    it.isSelect = true
                                }
                            }
                        }
                        // Passes the whole list to the adapter, including any selection made just
                        // above.
                        adapter.setNewData(datas)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        _mActivity.toast(msg[1])
                    }
                }, lifecycle))
            HttpHelper.getWarning()
                .subscribe(
                    HttpSubsciber(
                        object : HttpCallback<String>() {
                            override fun onSuccess(t: String) {
                                super.onSuccess(t)
                                // Stored for the dialog opened from tvBottom; nothing else reads
                                // it.
                                warning = t
                            }

                            override fun onError(vararg msg: String) {
                                super.onError(*msg)
                                _mActivity.toast(msg[1])
                            }
                        },
                        lifecycle
                    )
                )
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * 显示所选日期的参观时段
     */
    private fun showTime(t: TicketDateBean) {
        // Every slot is first reset to unselected and clickable, and none is chosen, so the state
        // of the previously shown date does not carry over.
        ticketBean = t
        datePos = t.date
        timePos = 0
        requireView().findViewById<TextView>(R.id.tvFirst)
                .setBackgroundResource(R.drawable.bg_ticket_unselect)
        requireView().findViewById<TextView>(R.id.tvFirst)
                .setTextColor(_mActivity.resources.getColor(R.color.black))
        requireView().findViewById<TextView>(R.id.tvSecond)
                .setBackgroundResource(R.drawable.bg_ticket_unselect)
        requireView().findViewById<TextView>(R.id.tvSecond)
                .setTextColor(_mActivity.resources.getColor(R.color.black))
        requireView().findViewById<TextView>(R.id.tvThird)
                .setBackgroundResource(R.drawable.bg_ticket_unselect)
        requireView().findViewById<TextView>(R.id.tvThird)
                .setTextColor(_mActivity.resources.getColor(R.color.black))
        // 重置点击状态
        requireView().findViewById<TextView>(R.id.tvFirst).isClickable = true
        requireView().findViewById<TextView>(R.id.tvSecond).isClickable = true
        requireView().findViewById<TextView>(R.id.tvThird).isClickable = true
        // For today, every label first reads as passed, and each slot is clickable only when its
        // count is nonzero. The hour then decides which slots get their counts back and which are
        // greyed and disabled. Minutes are not used, so at 11:00 the 9:00–11:30 slot already
        // counts as passed.
        if (t.is_today == 1) {
            getTime()
            requireView().findViewById<TextView>(R.id.tvFirst)
                    .text = "9:00—11:30\n时段已过"
            requireView().findViewById<TextView>(R.id.tvSecond)
                    .text = "12:30—14:00\n时段已过"
            requireView().findViewById<TextView>(R.id.tvThird)
                    .text = "14:00—16:00\n时段已过"
            requireView().findViewById<TextView>(R.id.tvFirst).isClickable = !(t.am9_count == 0)
            requireView().findViewById<TextView>(R.id.tvSecond).isClickable = !(t.am12_count == 0)
            requireView().findViewById<TextView>(R.id.tvThird).isClickable = !(t.pm_count == 0)
            // Before 11 all three slots show their counts. A zero count here reads 余票0张 and leaves
            // that slot unclickable from the step above.
            if (hour < 11) {
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .text = "9:00—11:30\n余票" + t.am9_count + "张"
                requireView().findViewById<TextView>(R.id.tvSecond)
                        .text = "12:30—14:00\n余票" + t.am12_count + "张"
                requireView().findViewById<TextView>(R.id.tvThird)
                        .text = "14:00—16:00\n余票" + t.pm_count + "张"
            } else if (hour < 14) {
                // Hours 11 to 13: tvFirst keeps its passed label and is greyed and disabled.
                // Example: at 12:40 tvSecond and tvThird show their counts and stay clickable if
                // those counts are nonzero.
                requireView().findViewById<TextView>(R.id.tvFirst).isClickable = false
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .setBackgroundResource(R.drawable.bg_ticket_unuse)
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                requireView().findViewById<TextView>(R.id.tvSecond)
                        .text = "12:30—14:00\n余票" + t.am12_count + "张"
                requireView().findViewById<TextView>(R.id.tvThird)
                        .text = "14:00—16:00\n余票" + t.pm_count + "张"
            } else if (hour < 16) {
                // Hours 14 and 15: only the third slot can still be chosen.
                requireView().findViewById<TextView>(R.id.tvFirst).isClickable = false
                requireView().findViewById<TextView>(R.id.tvSecond).isClickable = false
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .setBackgroundResource(R.drawable.bg_ticket_unuse)
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                requireView().findViewById<TextView>(R.id.tvSecond)
                        .setBackgroundResource(R.drawable.bg_ticket_unuse)
                requireView().findViewById<TextView>(R.id.tvSecond)
                        .setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
                requireView().findViewById<TextView>(R.id.tvThird)
                        .text = "14:00—16:00\n余票" + t.pm_count + "张"
            } else {
                // From hour 16 all three slots are disabled and keep the passed labels set above.
                requireView().findViewById<TextView>(R.id.tvFirst).isClickable = false
                requireView().findViewById<TextView>(R.id.tvSecond).isClickable = false
                requireView().findViewById<TextView>(R.id.tvThird).isClickable = false
                requireView().findViewById<TextView>(R.id.tvThird)
                        .setBackgroundResource(R.drawable.bg_ticket_unuse)
                requireView().findViewById<TextView>(R.id.tvThird)
                        .setTextColor(_mActivity.resources.getColor(R.color.ticket_text_unclick))
            }
        } else {
            // Other dates ignore the clock and depend only on their remaining counts.
            setClick(t)
        }
    }

    /**
     * 设置点击状态
     */
    private fun setClick(t: TicketDateBean) {
        // Only ever switches slots off; it relies on showTime having made all three clickable just
        // before.
        if (t.am9_count == 0) {
            requireView().findViewById<TextView>(R.id.tvFirst).isClickable = false
        }
        if (t.am12_count == 0) {
            requireView().findViewById<TextView>(R.id.tvSecond).isClickable = false
        }
        if (t.pm_count == 0) {
            requireView().findViewById<TextView>(R.id.tvThird).isClickable = false
        }
        // A zero count shows 无余票 instead of a number; for example, am9_count 3 gives 余票3张.
        requireView().findViewById<TextView>(R.id.tvFirst).text =
                if (t.am9_count == 0) "9:00—11:30\n无余票" else "9:00—11:30\n余票" + t.am9_count + "张"
        requireView().findViewById<TextView>(R.id.tvSecond).text =
                if (t.am12_count == 0) "12:30—14:00\n无余票" else "12:30—14:00\n余票" + t.am12_count + "张"
        requireView().findViewById<TextView>(R.id.tvThird).text =
                if (t.pm_count == 0) "14:00—16:00\n无余票" else "14:00—16:00\n余票" + t.pm_count + "张"

    }

    /**
     * 获取时间
     */
    private fun getTime() {
        // android.text.format.Time uses the default time zone, so setToNow yields the local hour 0
        // to 23 that showTime compares against.
        val t = Time()
        t.setToNow()
        hour = t.hour
        minuts = t.minute
    }

    /**
     * 点击时段
     */
    private fun timeClick(position: Int) {
        // Paints the chosen slot as selected and resets the other two, but only those still
        // clickable, so slots greyed out by showTime keep their look. A position outside 1 to 3
        // changes nothing.
        when (position) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .setBackgroundResource(R.drawable.bg_ticket_click)
                requireView().findViewById<TextView>(R.id.tvFirst)
                        .setTextColor(_mActivity.resources.getColor(R.color.white))
                if (requireView().findViewById<TextView>(R.id.tvSecond).isClickable) {
                    requireView().findViewById<TextView>(R.id.tvSecond)
                            .setBackgroundResource(R.drawable.bg_ticket_unselect)
                    requireView().findViewById<TextView>(R.id.tvSecond)
                            .setTextColor(_mActivity.resources.getColor(R.color.black))
                }
                if (requireView().findViewById<TextView>(R.id.tvThird).isClickable) {
                    requireView().findViewById<TextView>(R.id.tvThird)
                            .setBackgroundResource(R.drawable.bg_ticket_unselect)
                    requireView().findViewById<TextView>(R.id.tvThird)
                            .setTextColor(_mActivity.resources.getColor(R.color.black))
                }
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvSecond)
                        .setBackgroundResource(R.drawable.bg_ticket_click)
                requireView().findViewById<TextView>(R.id.tvSecond)
                        .setTextColor(_mActivity.resources.getColor(R.color.white))
                if (requireView().findViewById<TextView>(R.id.tvFirst).isClickable) {
                    requireView().findViewById<TextView>(R.id.tvFirst)
                            .setBackgroundResource(R.drawable.bg_ticket_unselect)
                    requireView().findViewById<TextView>(R.id.tvFirst)
                            .setTextColor(_mActivity.resources.getColor(R.color.black))
                }
                if (requireView().findViewById<TextView>(R.id.tvThird).isClickable) {
                    requireView().findViewById<TextView>(R.id.tvThird)
                            .setBackgroundResource(R.drawable.bg_ticket_unselect)
                    requireView().findViewById<TextView>(R.id.tvThird)
                            .setTextColor(_mActivity.resources.getColor(R.color.black))
                }
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvThird)
                        .setBackgroundResource(R.drawable.bg_ticket_click)
                requireView().findViewById<TextView>(R.id.tvThird)
                        .setTextColor(_mActivity.resources.getColor(R.color.white))
                if (requireView().findViewById<TextView>(R.id.tvSecond).isClickable) {
                    requireView().findViewById<TextView>(R.id.tvSecond)
                            .setBackgroundResource(R.drawable.bg_ticket_unselect)
                    requireView().findViewById<TextView>(R.id.tvSecond)
                            .setTextColor(_mActivity.resources.getColor(R.color.black))
                }
                if (requireView().findViewById<TextView>(R.id.tvFirst).isClickable) {
                    requireView().findViewById<TextView>(R.id.tvFirst)
                            .setBackgroundResource(R.drawable.bg_ticket_unselect)
                    requireView().findViewById<TextView>(R.id.tvFirst)
                            .setTextColor(_mActivity.resources.getColor(R.color.black))
                }
            }
        }
    }

    private fun setTicketNum() {
        // Shows only the adult count; children are not added to this label.
        requireView().findViewById<TextView>(R.id.tvSingleNum).text = "门票数量：$teamNum"
    }

    /**
     * isSucess is a top-level flag from the config package. When it is set, this resets the counts
     * to 10 and 0, clears the leader fields, then clears the flag so the reset happens once per
     * setting. The date, slot, agreement, team name, origin and radio choices are left as they
     * were.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isSucess) {
            teamNum = 10
            // Setting the text also triggers the watchers, which parse the same values back into
            // teamNum and teamChild.
            requireView().findViewById<EditText>(R.id.etAdult).setText(teamNum.toString())
            teamChild = 0
            requireView().findViewById<EditText>(R.id.etChild).setText(teamChild.toString())

            requireView().findViewById<EditText>(R.id.etLeaderName).setText("")
            requireView().findViewById<EditText>(R.id.etLeaderCard).setText("")
            requireView().findViewById<EditText>(R.id.etLeaderPhone).setText("")
            setTicketNum()
            isSucess = false
        }

    }
}
