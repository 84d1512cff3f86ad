/*
 * Shows the update dialog in one of two modes picked by type: a prompt with title, message and one
 * or two buttons, or a download screen whose message tracks progress. Texts arrive in str, are
 * saved in onSaveInstanceState and restored in onCreate before onViewCreated fills the views. In
 * download mode it listens on RxBus for Status events and files its subscription under "Download",
 * which its own button later disposes.
 */
package com.calvonex.basic.template.checkupdate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.calvonex.basic.R
import com.calvonex.basic.template.base.BaseApp
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxBus
import com.calvonex.zwf.commonutil.ScreenUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.jetbrains.anko.find
import zlc.season.rxdownload3.core.Status

/**
 * 功 能: 检查更新 相关（检查更新提示对话框、下载安装更新）
 */
class UpdateDialog(private var type: Int, private var posCallback: Callback<Any>?, private vararg var str: String) : DialogFragment(), AnkoLogger {

    /**
     * The system re-creates a restored dialog through this constructor; its type and texts come
     * back from the saved state, its callback does not.
     */
    constructor() : this(0, null)

    companion object {
        const val UPDATE_DIALOG_TIP = 1
        const val UPDATE_DIALOG_LOAD = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without saved state the constructor values stay; after re-creation both fields come from
        // the bundle.
        savedInstanceState?.let {
            type = it.getInt("type")
            str = it.getStringArray("str")!!
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
        // The vararg is copied into a plain array so it can go into the Bundle.
        outState.putStringArray("str", arrayOf(*str))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, so this runs before
        // inflating; the transparent background lets the layout's own background show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.common_layout_update_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        // Any other type, such as 0 from the no-arg constructor, leaves the layout with its
        // default texts.
        when (type) {
            UPDATE_DIALOG_TIP -> buildUpdateDialogTip(view)
            UPDATE_DIALOG_LOAD -> buildUpdateDialogLoad(view)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val screenW = ScreenUtil.getInstance(BaseApp.instance).screenW
            // Width is 86% of the screen, truncated: a 1080 px screen gives 928 px.
            dialog.window.setLayout(
                    (screenW * 0.86).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

        }
    }

    /**
     * 升级提示对话框
     */
    private fun buildUpdateDialogTip(view: View) {
        // Title and message sit at 0 and 1; with four entries 2 labels the negative and 3 the
        // positive button, with three entries 2 labels the positive button and the negative one is
        // hidden.
        if (str.size == 4) {
            view.find<Button>(R.id.btnNeg).text = str[2]
            view.find<Button>(R.id.btnPos).text = str[3]
        } else if (str.size == 3) {
            view.find<Button>(R.id.btnPos).text = str[2]
            view.find<Button>(R.id.btnNeg).visibility = View.GONE
        }
        view.find<TextView>(R.id.tvTitle).text = str[0]
        view.find<TextView>(R.id.tvMessage).text = str[1]
        view.find<Button>(R.id.btnNeg).setOnClickListener { dismiss() }
        view.find<Button>(R.id.btnPos).setOnClickListener {
            posCallback?.call()
            dismiss()
        }
    }

    /**
     * 下载安装更新对话框
     */
    private fun buildUpdateDialogLoad(view: View) {
        view.find<Button>(R.id.btnNeg).visibility = View.GONE
        view.find<TextView>(R.id.tvTitle).text = str[0]
        view.find<TextView>(R.id.tvMessage).text = str[1]
        view.find<Button>(R.id.btnPos).text = str[2]
        view.find<Button>(R.id.btnPos).setOnClickListener {
            posCallback?.call()
            // Ends the progress subscription registered below under the same key, so no further
            // Status updates reach this view.
            RxBus.dispose("Download")
            dismiss()
        }

        val observable = RxBus.mBus.ofType(Status::class.java)
        // Each Status event is rendered on the main thread as a percentage, replacing the message
        // set above.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { d -> RxBus.subscribe("Download", d) }
                .subscribe({ s ->
                    view.find<TextView>(R.id.tvMessage).text = "正在下载安装包（${s.percent()}）"
                }) {
                    error(it.message)
                }
    }
}
