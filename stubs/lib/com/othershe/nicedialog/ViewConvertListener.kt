// Stand-in for NiceDialog (com.othershe.nicedialog): fills in the dialog's views. Serializable, as it
// is kept in the dialog's arguments.
package com.othershe.nicedialog

import java.io.Serializable

abstract class ViewConvertListener : Serializable {
    abstract fun convertView(holder: ViewHolder, dialog: BaseNiceDialog)
}
