// Stand-in for NiceDialog (com.othershe.nicedialog): the entry point, NiceDialog.init().
package com.othershe.nicedialog

class NiceDialog : BaseNiceDialog() {
    companion object {
        @JvmStatic
        fun init() = NiceDialog()
    }
}
