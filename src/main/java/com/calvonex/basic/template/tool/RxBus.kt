package com.calvonex.basic.template.tool

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 事件总线：post 发送事件，订阅方从 mBus 按类型取。
 * Subscriptions are kept under a key so that dispose(key) ends them all at once.
 */
object RxBus {

    val mBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val disposables = HashMap<Any, CompositeDisposable>()

    fun post(event: Any) {
        mBus.onNext(event)
    }

    fun subscribe(key: Any, d: Disposable) {
        disposables.getOrPut(key) { CompositeDisposable() }.add(d)
    }

    fun dispose(key: Any) {
        disposables.remove(key)?.dispose()
    }
}
