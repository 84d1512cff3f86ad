// Stand-in for Android-PickerView (com.bigkoo.pickerview.view): picks one entry at each of three
// linked levels (the second and third lists follow the choices above them).
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(context: Context, private val listener: OnOptionsSelectListener) : BasePickerView(context) {
    private val pickers = List(3) { addPicker() }
    private var options2: List<List<T>> = emptyList()
    private var options3: List<List<List<T>>> = emptyList()

    init {
        pickers[0].setOnValueChangedListener { _, _, _ -> fillLevel2() }
        pickers[1].setOnValueChangedListener { _, _, _ -> fillLevel3() }
    }

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>, options3Items: List<List<List<T>>>) {
        options2 = options2Items
        options3 = options3Items
        fill(pickers[0], options1Items)
        fillLevel2()
    }

    private fun fillLevel2() {
        fill(pickers[1], options2[pickers[0].value])
        fillLevel3()
    }

    private fun fillLevel3() = fill(pickers[2], options3[pickers[0].value][pickers[1].value])

    private fun fill(picker: NumberPicker, items: List<T>) {
        picker.displayedValues = null
        picker.maxValue = items.size - 1
        picker.displayedValues = items.map { it.toString() }.toTypedArray()
    }

    override fun onConfirm(v: View) = listener.onOptionsSelect(pickers[0].value, pickers[1].value, pickers[2].value, v)
}
