// Stand-in for NiceDialog (com.othershe.nicedialog): finds and caches the dialog's views.
package com.othershe.nicedialog

import android.util.SparseArray
import android.view.View
import android.widget.TextView

class ViewHolder(val convertView: View) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun setText(viewId: Int, text: String) {
        getView<TextView>(viewId).text = text
    }
}
