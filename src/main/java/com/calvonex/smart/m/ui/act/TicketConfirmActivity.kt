/*
 * Shows a booking confirmation screen and submits the booking. initUIData reads the booking kind,
 * time-slot number, visit date bean and leader bean from the launching intent. It fills the leader
 * and date rows, then switches the view animator to the individual or the group layout. Individual
 * bookings also use the app-wide App.personDates companion list, which this screen reads for
 * display and for the request body, and clears after a successful order. Pressing confirm posts to
 * the matching HttpHelper call; on success it raises the isSucess flag and opens a dialog whose
 * answer decides whether the screen only closes or also opens MyAppointmentActivity.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.project.config.isSucess
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.R
import com.calvonex.smart.m.app.App
import com.calvonex.smart.m.bean.LeaderBean
import com.calvonex.smart.m.bean.PersonSingle
import com.calvonex.smart.m.bean.SendSingleBean
import com.calvonex.smart.m.bean.TicketDateBean
import com.calvonex.smart.m.dailog.showSucessDialog
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_ticketconfirm.*
import okhttp3.RequestBody
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class TicketConfirmActivity : BaseActivity() {
    /**
     * Booking kind: 1 is an individual booking with companions and 2 is a group booking. Any other
     * value leaves the animator showing its starting child and makes confirm do nothing.
     */
    var type = 0
    /**
     * Entry time-slot number. showTime labels 1 to 3, and both order requests send it unchanged.
     */
    var position = 0
    lateinit var leaderBean: LeaderBean
    lateinit var ticketDateBean: TicketDateBean

    companion object {
        val TYPE = "TicketConfirmActivity.TYPE"
        val LEADER = "TicketConfirmActivity.LEADER"
        val TICKET = "TicketConfirmActivity.TICKET"
        val POSITION = "TicketConfirmActivity.POSITION"
        /**
         * The beans travel as intent extras and are read back with getSerializableExtra, so both
         * must be Serializable for the casts in initUIData to succeed.
         */
        fun openActivity(context: Context, leaderBean: LeaderBean, ticketBean: TicketDateBean, type: Int,position: Int) {
            context.startActivity<TicketConfirmActivity>(TYPE to type, LEADER to leaderBean, TICKET to ticketBean,POSITION to position)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ticketconfirm
    }

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        val ivLeft = findViewById<ImageView>(com.calvonex.basic.R.id.ivLeft)
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener { finish() }
        val tvTitle = findViewById<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle)
        tvTitle.text = "信息确认"
        // Both ints default to 1 when the extra is absent, which falls back to an individual
        // booking in the first time slot.
        type = intent.getIntExtra(TYPE, 1)
        position = intent.getIntExtra(POSITION,1)
        // The lateinit beans must be assigned here, before showMsg, showTime or the branches below
        // read them.
        ticketDateBean = intent.getSerializableExtra(TICKET) as TicketDateBean
        leaderBean = intent.getSerializableExtra(LEADER) as LeaderBean
        showMsg()
        showTime()
        when (type) {
            1 -> {
                viewAnimator.displayedChild = 0
                setText()
            }
            2 -> {
                viewAnimator.displayedChild = 1
                tvGName.text = leaderBean.groupName
                tvGSX.text = leaderBean.groupCity
                tvGType.text = leaderBean.groupType
                tvGFrom.text = leaderBean.groupFrom
                tvGLName.text = leaderBean.name
                tvGLCard.text = leaderBean.idCard
                tvGPhone.text = leaderBean.phone
                tvGNum.text = leaderBean.groupNum
                tvGChild.text = leaderBean.groupChild
                // In a group booking the ticket count comes from the group size alone, converted
                // with toInt, so a group size of 12 shows 门票数量：12.
                tvMNum.text = "门票数量："+(leaderBean.groupNum).toInt()
            }
        }
        // The listener reads type at click time to choose the request, so the branch always
        // matches the layout chosen above.
        btnConfirm.setOnClickListener(object: View.OnClickListener {
            override fun
                    onClick(it: View) {
                when (type) {
                    1 -> {
                        //个人预约
                        val gson = Gson()
                        // The submitted list is the leader followed by the companions, built anew
                        // for each press, so a second press after a failure sends the leader once.
                        // The shared list is cleared only in onSuccess.
                        val persons = listOf(PersonSingle(leaderBean.name, leaderBean.idCard)) + App.personDates
                        // The bean carries the visit date, the api token, the slot number, the
                        // leader's phone and the combined person list, and Gson turns it into the
                        // JSON request body.
                        val sendSingleBean = SendSingleBean("a", ticketDateBean.date, UserConfig.api_token, position, leaderBean.phone, persons)
                        val routers = gson.toJson(sendSingleBean)
                        val body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), routers)
                        HttpHelper.OrderSingleTicket(body)
                                .subscribe(HttpSubsciber(object : HttpCallback<String>() {
                                    override fun onSuccess(t: String) {
                                        super.onSuccess(t)
                                        //预约成功
                                        isSucess = true
                                        // Emptying the shared list means a later individual
                                        // confirmation starts with no leftover companions from an
                                        // order already placed.
                                        App.personDates.clear()
                                        showSucessDialog(supportFragmentManager, t, object : com.calvonex.basic.template.tool.Callback<String> {
                                            override fun call(it: Array<out String>) {
                                                // The dialog passes its choice as the first string.
                                                // "1" only closes this screen; any other value
                                                // closes it and opens the appointment list with
                                                // "MINE".
                                                if (it[0] == "1") {
                                                    finish()
                                                } else {
                                                    finish()
                                                    MyAppointmentActivity.open(this@TicketConfirmActivity, "MINE")
                                                }
                                            }
                                        })
                                    }

                                    override fun onError(vararg msg: String) {
                                        super.onError(*msg)
                                        // The toast shows the second error string, so this
                                        // callback expects at least two messages.
                                        toast(msg[1].toString())
                                    }
                                }, (this@TicketConfirmActivity).lifecycle))
                    }
                    2 -> {
                        // Group bookings send the leader and group fields as separate arguments
                        // rather than a JSON body. The success path mirrors the individual one,
                        // except that App.personDates is left untouched.
                        HttpHelper.orderGroupTicket(ticketDateBean.date, position, leaderBean.groupName, leaderBean.groupCity, leaderBean.groupFrom, leaderBean.groupType,
                                leaderBean.name, leaderBean.idCard, leaderBean.phone, leaderBean.groupNum, leaderBean.groupChild)
                                .subscribe(HttpSubsciber(object : HttpCallback<String>() {
                                    override fun onSuccess(t: String) {
                                        super.onSuccess(t)
                                        isSucess = true
                                        showSucessDialog(supportFragmentManager, t, object : com.calvonex.basic.template.tool.Callback<String> {
                                            override fun call(it: Array<out String>) {
                                                if (it[0] == "1") {
                                                    finish()
                                                } else {
                                                    finish()
                                                    MyAppointmentActivity.open(this@TicketConfirmActivity, "MINE")
                                                }
                                            }
                                        })
                                    }

                                    override fun onError(vararg msg: String) {
                                        super.onError(*msg)
                                        toast(msg[1].toString())
                                    }
                                }, (this@TicketConfirmActivity).lifecycle))
                    }
                }
            }
        })
    }

    /**
     * Writes the date with the weekday from week_str. Slots 1 to 3 map to fixed entry windows, so
     * position 2 shows 12:30—14:00, and any other number leaves tvTime as laid out.
     */
    private fun
            showTime() {
        tvDate.text = "参观日期      ${ticketDateBean.date}    周${ticketDateBean.week_str}"
        when (position) {
            1 -> tvTime.text = "入馆时段      09:00—11:30"
            2 -> tvTime.text = "入馆时段      12:30—14:00"
            3 -> tvTime.text = "入馆时段      14:00—16:00"
        }
    }

    /**
     * Shows one to three companion rows from App.personDates, making visible only as many name and
     * ID pairs as there are entries. With zero or more than three entries no companion row is
     * shown, but the counts below are still written.
     */
    private fun
            setText() {
        //设置随行人员
        when (App.personDates.size) {
            1 -> {
                tvFName.text = "随行人员      " + App.personDates[0].name
                tvFCard.text = "身份证号      " + App.personDates[0].id_card
                tvFName.visibility = View.VISIBLE
                tvFCard.visibility = View.VISIBLE
            }
            2 -> {
                tvFName.visibility = View.VISIBLE
                tvFCard.visibility = View.VISIBLE
                tvSName.visibility = View.VISIBLE
                tvSCard.visibility = View.VISIBLE


                tvFName.text = "随行人员      " + App.personDates[0].name
                tvFCard.text = "身份证号      " + App.personDates[0].id_card
                tvSName.text = "随行人员      " + App.personDates[1].name
                tvSCard.text = "身份证号      " + App.personDates[1].id_card
            }
            3 -> {
                tvFName.visibility = View.VISIBLE
                tvFCard.visibility = View.VISIBLE
                tvSName.visibility = View.VISIBLE
                tvSCard.visibility = View.VISIBLE
                tvTName.visibility = View.VISIBLE
                tvTCard.visibility = View.VISIBLE


                tvFName.text = "随行人员      " + App.personDates[0].name
                tvFCard.text = "身份证号      " + App.personDates[0].id_card
                tvSName.text = "随行人员      " + App.personDates[1].name
                tvSCard.text = "身份证号      " + App.personDates[1].id_card
                tvTName.text = "随行人员      " + App.personDates[2].name
                tvTCard.text = "身份证号      " + App.personDates[2].id_card
            }
        }
        // Tickets cover the leader plus each companion, so two companions give 门票数量:  3 and 随行人数(
        // 2).
        tvMNum.text = "门票数量:  " + (App.personDates.size + 1)
        tvNum.text = "随行人数( " + App.personDates.size + ") "
    }

    /**
     * Fills the leader's name, ID card and phone rows. initUIData calls it before branching, so
     * these rows are set for both booking kinds.
     */
    private fun showMsg() {
        //展示共同信息
        tvName.text="游客姓名    "+leaderBean.name
        tvCard.text="身份证号    "+leaderBean.idCard
        tvPhone.text="手机号码    "+leaderBean.phone

    }
}
