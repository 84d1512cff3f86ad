package com.calvonex.basic.template.http

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException

/**
 * Hands a request's result to an HttpCallback while the given lifecycle lives: at ON_DESTROY the
 * subscription is disposed and nothing more is delivered. Errors always come as (code, message).
 */
class HttpSubsciber<T : Any>(private val callback: HttpCallback<T>, private val lifecycle: Lifecycle) :
        Observer<T>, LifecycleObserver {

    private var disposable: Disposable? = null

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposable?.dispose()
        lifecycle.removeObserver(this)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) d.dispose()
    }

    override fun onNext(t: T) {
        if (disposable?.isDisposed != true) callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        lifecycle.removeObserver(this)
        // Rx disposes the upstream before passing an error on, so only the screen's end stops it.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        Log.w("HttpSubsciber", e)
        when (e) {
            is HttpException -> callback.onError(e.status ?: "", e.msg ?: "")
            is retrofit2.HttpException -> callback.onError(e.code().toString(), e.message())
            is IOException -> callback.onError(NETWORK_ERROR, "网络连接异常，请确认网络是否可用")
            else -> callback.onError(DATA_ERROR, "数据异常，请稍后重试")
        }
    }

    override fun onComplete() {
        lifecycle.removeObserver(this)
    }

    private companion object {
        /** No answer from the server (no connection, timeout). */
        const val NETWORK_ERROR = "-1"
        /** An answer that could not be used (unreadable, or success without data). */
        const val DATA_ERROR = "-2"
    }
}
