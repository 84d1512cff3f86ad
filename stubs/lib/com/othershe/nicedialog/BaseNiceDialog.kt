// Stand-in for NiceDialog (com.othershe.nicedialog): a support DialogFragment that inflates the given
// layout and hands its views to a ViewConvertListener. The settings live in the arguments, so a
// dialog restored after a state save looks and acts the same.
package com.othershe.nicedialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

open class BaseNiceDialog : DialogFragment() {
    init {
        arguments = Bundle()
    }

    private val args get() = arguments!!

    fun setLayoutId(layoutId: Int) = apply { args.putInt("layoutId", layoutId) }

    fun setConvertListener(listener: ViewConvertListener) = apply { args.putSerializable("listener", listener) }

    /** Space in dp left on each side when no width is given. */
    fun setMargin(margin: Int) = apply { args.putInt("margin", margin) }

    fun setDimAmount(dimAmount: Float) = apply { args.putFloat("dimAmount", dimAmount) }

    fun setShowBottom(showBottom: Boolean) = apply { args.putBoolean("showBottom", showBottom) }

    /** In dp. */
    fun setWidth(width: Int) = apply { args.putInt("width", width) }

    /** In dp. */
    fun setHeight(height: Int) = apply { args.putInt("height", height) }

    /** Whether a tap outside or back closes the dialog. */
    fun setOutCancel(outCancel: Boolean) = apply { args.putBoolean("outCancel", outCancel) }

    fun show(manager: FragmentManager?): BaseNiceDialog {
        manager?.beginTransaction()?.add(this, javaClass.name)?.commitAllowingStateLoss()
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(args.getInt("layoutId"), container, false)
        (args.getSerializable("listener") as ViewConvertListener?)?.convertView(ViewHolder(view), this)
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = args.getBoolean("outCancel", true)
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val density = resources.displayMetrics.density
        val lp = window.attributes
        lp.dimAmount = args.getFloat("dimAmount", 0.5f)
        if (args.getBoolean("showBottom")) lp.gravity = Gravity.BOTTOM
        val width = args.getInt("width")
        lp.width = if (width > 0) (width * density).toInt()
                   else resources.displayMetrics.widthPixels - 2 * (args.getInt("margin") * density).toInt()
        val height = args.getInt("height")
        lp.height = if (height > 0) (height * density).toInt() else WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }
}
