/*
 * Shows three dialogs built with NiceDialog: a share picker, a ticket submission result and an
 * HTML notice. Each reports the user's choice to a Callback as a short string code. Every
 * clickable view either sends its code and dismisses, or only dismisses. Outside touches close the
 * share picker and the notice but not the result dialog, and no state carries over between calls.
 */
package com.calvonex.smart.m.dailog

import android.support.v4.app.FragmentManager
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.tool.Callback
import com.calvonex.smart.m.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

/**
 * Bottom sheet with one entry per share target. The codes "1" to "5" follow the order tvZone,
 * tvWeibo, tvFriends, tvWeichat, tvQQ, so callers that switch on these strings depend on this
 * mapping.
 */
fun showShareDialog(fm: FragmentManager, callback: Callback<String>) {
    NiceDialog.init()
            .setLayoutId(R.layout.common_share)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    var tvCancel = holder.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvCancel)
                    holder.getView<TextView>(R.id.tvZone).setOnClickListener {
                        callback.call("1")
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.tvWeibo).setOnClickListener {
                        callback.call("2")
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.tvFriends).setOnClickListener {
                        callback.call("3")
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.tvWeichat).setOnClickListener {
                        callback.call("4")
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.tvQQ).setOnClickListener {
                        callback.call("5")
                        dialog.dismiss()
                    }
                    // Cancel sends no code, the same as an outside touch.
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }

                }
            })
            .setShowBottom(true)
            .setMargin(0)
            .setOutCancel(true)
            .show(fm)
}

//提交成功弹窗
fun showSucessDialog(fm: FragmentManager, id: String, callback: Callback<String>) {
    // Puts the given id into tvTicket and offers two image buttons that report "1" and "2". There
    // is no dismiss-only control and outside touches are ignored, so the dialog closes through one
    // of these two buttons.
    NiceDialog.init()
            .setLayoutId(R.layout.dialog_ticket_sucess)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.setText(R.id.tvTicket, id)
                    holder.getView<ImageView>(R.id.imageView5).setOnClickListener {
                        callback.call("1")
                        dialog.dismiss()
                    }
                    holder.getView<ImageView>(R.id.imageView7).setOnClickListener {
                        callback.call("2")
                        dialog.dismiss()
                    }
                }
            })
            .setMargin(20)
            .setOutCancel(false)
            .show(fm)
}

//注意事项弹窗
fun warningDialog(fm: FragmentManager, str: String, callback: Callback<String>) {
    // Renders str as HTML in textView15, so markup in str is interpreted rather than shown
    // literally. textView14 reports "1" and closes; imageView4 and outside touches close without
    // calling back.
    NiceDialog.init()
            .setLayoutId(R.layout.dialog_ticket_warning)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<TextView>(R.id.textView14).setOnClickListener {
                        callback.call("1")
                        dialog.dismiss()
                    }
                    holder.getView<ImageView>(R.id.imageView4).setOnClickListener {
                        dialog.dismiss()
                    }
                    val textView = holder.getView<TextView>(R.id.textView15)
                    // Html.fromHtml turns tags such as <b> into styled spans.
                    textView.text = Html.fromHtml(str)
                }
            })
            .setMargin(20)
            .setHeight(550)
            .setOutCancel(true)
            .show(fm)
}
