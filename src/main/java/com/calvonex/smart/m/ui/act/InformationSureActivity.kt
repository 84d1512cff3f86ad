/*
 * Shows a booking passed in through the intent so the user can confirm it, then submits it as
 * either an individual or a team booking. initUIData reads the "ticket" extra into detail, fills
 * in the date, half-day, phone and visitor text, and wires the back, cancel and confirm buttons.
 * Both post methods read detail, so it must be assigned in initUIData before the confirm button
 * can trigger them. Each post method checks connectivity, builds a request through HttpHelper and
 * subscribes with a callback. A success opens a dialog showing the returned order number, error
 * code "2" opens a failure dialog, and any other error is shown as a toast.
 */
package com.calvonex.smart.m.ui.act

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.Ticket
import com.calvonex.smart.m.http.HttpHelper
import com.jakewharton.rxbinding2.view.RxView
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 信息确认
 */
class InformationSureActivity : BaseActivity() {

    /**
     * Assigned only in initUIData. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var detail : Ticket

    override fun getLayoutId(): Int = R.layout.activity_information_sure

    override fun initUIData() {
        val textView2: TextView = findViewById(R.id.textView2)
        textView2.text = "信息确认"

        val imageButton: ImageButton = findViewById(R.id.imageButton)
        imageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })

        // If the "ticket" extra is missing, casting null to the non-null Ticket type throws, so
        // any caller starting this screen must supply it.
        detail = intent.getSerializableExtra("ticket") as Ticket
        val tv_default_date: TextView = findViewById(R.id.tv_default_date)
        tv_default_date.text = detail.enter_date_show

        val tvNoon: TextView = findViewById(R.id.tvNoon)
        // A noon value of 1 shows the morning label, and every other value (0, 2, etc.) shows
        // afternoon.
        tvNoon.text = if (detail.noon == 1) "上午" else "下午"

        val tvPhone: TextView = findViewById(R.id.tvPhone)
        tvPhone.text = detail.phone

        // Only type 1 is treated as an individual visitor. Any other type gets the team layout
        // here, and the confirm handler below sends it to postTeam.
        if (detail.type == 1) {
            val tvInfoTitle: TextView = findViewById(R.id.tvInfoTitle)
            tvInfoTitle.text = "参观者"
            val tvInfo: TextView = findViewById(R.id.tvInfo)
            tvInfo.text = detail.name + "\n" +
                    "证件号码  " + detail.id_card + "\n" +
                    "随行儿童  " + detail.children
        } else {
            val tvInfoTitle: TextView = findViewById(R.id.tvInfoTitle)
            tvInfoTitle.text = "团队信息"
            val tvInfo: TextView = findViewById(R.id.tvInfo)
            tvInfo.text = detail.travel_name + "\n" +
                    detail.name + "\n" +
                    "证件号码  " + detail.id_card + "\n" +
                    "团队人数  " + detail.team_count + "\n" +
                    "随行儿童 " + detail.children
        }

        val tvCancle: TextView = findViewById(R.id.tvCancle)
        tvCancle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })

        val tvSure: TextView = findViewById(R.id.tvSure)
        // With throttleFirst, the first tap in each 2-second window goes through and later taps in
        // that window are dropped. For example, taps at 0 s, 1 s and 2.5 s send requests at 0 s
        // and 2.5 s only, so a quick double tap does not submit twice.
        RxView.clicks(tvSure)
                .throttleFirst(2, TimeUnit.SECONDS)//2秒内取第一次
                .subscribe(object : Consumer<Any> {
                    override fun accept(it: Any) {
                        if (detail.type == 1) {
                            postPersonal()
                        } else {
                            postTeam()
                        }
                    }
                })
    }

    private fun postPersonal() {
        if (CommonUtil.isNetworkConnected()) {
            // The request sends the enter_dat field, while the screen shows enter_date_show.
            val observable = HttpHelper.serviceTicketPerson(
                    detail.enter_dat,
                    detail.noon,
                    detail.name,
                    detail.id_card,
                    detail.children,
                    detail.phone)

            val callback = object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    successDialog(t)
                }

                // msg[0] is read as a status code and msg[1] as the message text. Any code other
                // than "2" therefore needs at least two entries, or msg[1] throws.
                override fun onError(vararg msg: String) {
                    if (msg[0].toString() == "2") {
                        failDialog()
                    } else {
                        toast(msg[1].toString())
                    }
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            // When offline, no request is built and only this toast appears.
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun postTeam() {
        if (CommonUtil.isNetworkConnected()) {
            // Sends the same fields as postPersonal plus travel_name and team_count, and handles
            // the result the same way.
            val observable = HttpHelper.serviceTicketTeam(
                    detail.enter_dat,
                    detail.noon,
                    detail.name,
                    detail.travel_name,
                    detail.id_card,
                    detail.team_count,
                    detail.children,
                    detail.phone)

            val callback = object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    successDialog(t)
                }

                override fun onError(vararg msg: String) {
                    if (msg[0].toString() == "2") {
                        failDialog()
                    } else {
                        toast(msg[1].toString())
                    }
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun successDialog(orderNum: String) {
        // Because setOutCancel(false) is set, tapping outside does not close the dialog. Only the
        // tvToMyOrder button leaves it, by dismissing and opening MyAppointmentActivity with
        // FROM=TICKET.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_book_success)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvOrderNum: TextView = holder.getView(R.id.tvOrderNum)
                        tvOrderNum.text = orderNum
                        val tvToMyOrder: TextView = holder.getView(R.id.tvToMyOrder)
                        tvToMyOrder.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(it: View) {
                                dialog.dismiss()
                                startActivity<MyAppointmentActivity>("FROM" to "TICKET")
                            }
                        })
                    }
                })
                .setDimAmount(0.5f)
                .setOutCancel(false)
                .show(supportFragmentManager)
    }

    /**
     * Offers two exits: tvChange closes this screen to go back and edit the booking, and tvCancle
     * opens MainActivity.
     */
    private fun failDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_book_fail)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvChange: TextView = holder.getView(R.id.tvChange)
                        tvChange.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(it: View) {
                                dialog.dismiss()
                                // Calling finish() returns to the screen that started this one,
                                // where the booking was entered.
                                finish()
                            }
                        })
                        val tvCancle: TextView = holder.getView(com.calvonex.smart.xbh.m.R.id.tvCancle)
                        tvCancle.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(it: View) {
                                dialog.dismiss()
                                // 跳转后退到首页
                                startActivity<MainActivity>()
                            }
                        })
                    }
                })
                .setDimAmount(0.5f)
                .setOutCancel(false)
                .show(supportFragmentManager)
    }

}
