// Stand-in for Android-PickerView (com.bigkoo.pickerview.view): a Dialog holding a row of
// NumberPickers under a confirm button.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker

abstract class BasePickerView(private val context: Context) {
    val dialogContainerLayout: ViewGroup = LinearLayout(context)
    val dialog = Dialog(context)
    private val row = LinearLayout(context)

    init {
        val container = dialogContainerLayout as LinearLayout
        container.orientation = LinearLayout.VERTICAL
        container.setBackgroundColor(Color.WHITE)
        val confirm = Button(context)
        confirm.text = "确定"
        confirm.setOnClickListener {
            onConfirm(it)
            dialog.dismiss()
        }
        container.addView(confirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        container.addView(row)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(container)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    protected fun addPicker() = NumberPicker(context).also { row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }

    /** Hands the chosen values to the listener; v is the confirm button. */
    protected abstract fun onConfirm(v: View)

    fun show() = dialog.show()
}
