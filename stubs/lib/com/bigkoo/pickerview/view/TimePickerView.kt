// Stand-in for Android-PickerView (com.bigkoo.pickerview.view): picks the fields of a date, starting
// at now.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(context: Context, type: BooleanArray, private val listener: OnTimeSelectListener) : BasePickerView(context) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
            .filterIndexed { i, _ -> type[i] }
    private val pickers = fields.map { field ->
        val now = Calendar.getInstance()
        addPicker().apply {
            // Months show as 1-12.
            val shift = if (field == Calendar.MONTH) 1 else 0
            minValue = if (field == Calendar.YEAR) 1900 else now.getMinimum(field) + shift
            maxValue = if (field == Calendar.YEAR) 2100 else now.getMaximum(field) + shift
            value = now.get(field) + shift
        }
    }

    override fun onConfirm(v: View) {
        val date = Calendar.getInstance()
        date.set(Calendar.DAY_OF_MONTH, 1)
        fields.forEachIndexed { i, field ->
            val value = pickers[i].value - if (field == Calendar.MONTH) 1 else 0
            // A day past the chosen month's end becomes its last day.
            date.set(field, if (field == Calendar.DAY_OF_MONTH) minOf(value, date.getActualMaximum(field)) else value)
        }
        listener.onTimeSelect(date.time, v)
    }
}
