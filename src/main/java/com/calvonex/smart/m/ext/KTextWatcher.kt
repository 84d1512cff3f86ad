package com.calvonex.smart.m.ext

import android.widget.TextView

fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    val watcher = KTextWatcher()
    watcher.init()
    this.addTextChangedListener(watcher)

}
