/*
 * Builds and shows one-off dialogs with the NiceDialog builder. Each function picks a layout,
 * wires that layout's views inside convertView, sets the margin and how outside touches behave,
 * and then shows the dialog on the given fragment manager. Where a Callback is supplied, results
 * reach the caller only through it, from inside click listeners. Cancel-style controls dismiss
 * without calling back. Nothing is shared between the functions, and each call starts from its own
 * NiceDialog.init().
 */
package com.calvonex.smart.m.dailog

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calvonex.basic.template.tool.Callback
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.NMAdapter
import com.calvonex.smart.m.bean.ExhibitNM
import com.calvonex.zwf.commonutil.DensityUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.jetbrains.anko.toast

/**
 * Asks for a nickname. Blank input keeps the dialog open, so the callback only ever gets text with
 * at least one non-whitespace character.
 */
fun showNicknameEditDialog(context: Context, fm: FragmentManager?, callback: Callback<String>) {
    // setOutCancel(false) further down means outside touches do not close this dialog, so it
    // closes only through its two buttons.
    NiceDialog.init()
            .setLayoutId(R.layout.layout_dialog_edit_nickname)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val etNickname = holder.getView<EditText>(R.id.etNickname)
                    val btnNo = holder.getView<Button>(R.id.btnNo)
                    val btnYes = holder.getView<Button>(R.id.btnYes)

                    btnNo.setOnClickListener {
                        dialog.dismiss()
                    }

                    btnYes.setOnClickListener {
                        val nickname = etNickname.text.toString()
                        // isNullOrBlank rejects both empty and whitespace-only text, and the
                        // field's hint is reused as the toast message. Text is not trimmed, so
                        // input like "  Tom " reaches the callback with its spaces.
                        if (nickname.isNullOrBlank()) {
                            context.toast(etNickname.hint)
                        } else {
                            // The callback runs before the dismiss request, unlike the email and
                            // floor dialogs, which dismiss first.
                            callback.call(nickname)
                            dialog.dismiss()
                        }
                    }
                }

            })
            .setMargin(32)
            .setOutCancel(false)
            .show(fm)
}

/**
 * Shows a bottom sheet for choosing sex. Each choice reports a fixed integer code to the callback
 * and then dismisses; cancel dismisses without a code.
 */
fun showSexSelectDialog(fm: FragmentManager?, callback: Callback<Int>) {
    NiceDialog.init()
            .setLayoutId(R.layout.layout_dialog_select_sex)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvMale = holder.getView<TextView>(R.id.tvMale)
                    val tvFemale = holder.getView<TextView>(R.id.tvFemale)
                    // This id is resolved through the com.calvonex.smart.xbh.m R class rather than
                    // the module's own R, so the layout must carry the id from that package's
                    // resources.
                    val tvCancel = holder.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvCancel)

                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }

                    tvFemale.setOnClickListener {
                        callback.call(2)//女
                        dialog.dismiss()
                    }

                    tvMale.setOnClickListener {
                        callback.call(1)//男
                        dialog.dismiss()
                    }
                }

            })
            .setShowBottom(true)
            .setOutCancel(false)
            .show(fm)
}

/**
 * Tells the user that a mail was sent to the given address. The only button both closes the dialog
 * and calls back, and outside touches are ignored, so the caller is always notified once the
 * dialog is closed by the button.
 */
fun showSendEmailDialog(email: String, fm: FragmentManager?, callback: Callback<String>) {
    NiceDialog.init()
            .setLayoutId(R.layout.layout_dialog_find_password)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvMessage = holder.getView<TextView>(R.id.tvMessage)
                    tvMessage.text = "我们发了一封邮件到${email}，请点击该邮件中的链接来设置密码。"

                    val btnYes = holder.getView<Button>(R.id.btnYes)
                    btnYes.setOnClickListener {
                        dialog.dismiss()
                        // call() is invoked with no argument, so the caller gets a completion
                        // signal rather than a value.
                        callback.call()
                    }

                }

            })
            .setMargin(56)
            .setOutCancel(false)
            .show(fm)
}

/**
 * Asks whether to jump to the map of the current floor. With floor = 3, the number appears twice
 * in the tip, split over two lines by the embedded newline.
 */
fun showFloorSwitchDialog(fm: FragmentManager?, floor: Int, callback: Callback<String>) {
    NiceDialog.init()
            .setLayoutId(R.layout.layout_dialog_switch_floor)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvTip = holder.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvTip)
                    tvTip.text = "您当前位于纪念馆${floor}层，\n是否跳转${floor}层地图"
                    val btnNo = holder.getView<Button>(R.id.btnNo)
                    val btnYes = holder.getView<Button>(R.id.btnYes)

                    btnNo.setOnClickListener {
                        dialog.dismiss()
                    }

                    btnYes.setOnClickListener {
                        // The dialog is dismissed before the callback, so any navigation the
                        // callback starts happens after the dismiss request.
                        dialog.dismiss()
                        callback.call()
                    }

                }

            })
            .setMargin(48)
            .setOutCancel(false)
            .show(fm)
}

/**
 * Lists the exhibits in data with no callback and with outside touches allowed to close it;
 * tapping the view with id empty also closes it. An empty list still opens the dialog, with the
 * header reading a count of 0.
 */
fun showExhibit1toN(context: Context, data: List<ExhibitNM>, fm: FragmentManager?) {
    NiceDialog.init()
            .setLayoutId(R.layout.layout_dialog_1_to_n)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvCount = holder.getView<TextView>(R.id.tvCount)
                    val recyclerView = holder.getView<RecyclerView>(com.calvonex.smart.xbh.m.R.id.recyclerView)
                    // The lazy delegate creates the adapter on first access, which is the
                    // assignment to recyclerView.adapter below.
                    val adapter: NMAdapter by lazy { NMAdapter() }
                    val empty = holder.getView<View>(R.id.empty)
                    empty.setOnClickListener {
                        dialog.dismiss()
                    }

                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = adapter
                    // Adds a divider between rows, one dp thick, which dp2px converts to pixels
                    // for the current screen density.
                    recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                            .color(ContextCompat.getColor(context, R.color.common_colorDivider))
                            .size(DensityUtil.dp2px(context, 1f))
                            .build())
                    adapter.setNewData(data)
                    // The count comes from data.size, so with three exhibits the header starts
                    // with 3.
                    tvCount.text = "${data.size}件展品"
                }

            })
            .setOutCancel(true)
            .show(fm)
}

/**
 * Confirms a cancellation. Yes calls back with no argument and then dismisses; no only dismisses.
 */
fun showCancelTipDialog(fm: FragmentManager?, callback: Callback<String>) {
    NiceDialog.init()
            .setLayoutId(R.layout.layout_dialog_cancel_tip)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val btnNo = holder.getView<Button>(R.id.btnNo)
                    val btnYes = holder.getView<Button>(R.id.btnYes)

                    btnNo.setOnClickListener {
                        dialog.dismiss()
                    }

                    btnYes.setOnClickListener {
                        callback.call()
                        dialog.dismiss()
                    }

                }

            })
            .setMargin(32)
            .setOutCancel(false)
            .show(fm)
}
