// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder): builds a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var type = BooleanArray(6) { true }

    /** Which of year, month, day, hour, minute, second are shown. */
    fun setType(type: BooleanArray) = apply { this.type = type }

    /** The picker always shows in a Dialog. */
    fun isDialog(isDialog: Boolean) = this

    fun build() = TimePickerView(context, type, listener)
}
