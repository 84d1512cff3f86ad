package com.calvonex.basic.template.tool;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 防重复点击：一段时间内只响应第一次点击。
 */
public class RxTool {

    /** 默认间隔（毫秒） */
    private static final int DEFAULT_THROTTLE_MS = 1000;

    public static void rxClick(View view, final Callback<Object> cb) {
        rxClick(DEFAULT_THROTTLE_MS, view, cb);
    }

    /**
     * The callback is called with no values on the first click of each period of ms
     * milliseconds.
     */
    public static void rxClick(int ms, View view, final Callback<Object> cb) {
        RxView.clicks(view)
                .throttleFirst(ms, TimeUnit.MILLISECONDS)
                .subscribe(o -> cb.call());
    }
}
