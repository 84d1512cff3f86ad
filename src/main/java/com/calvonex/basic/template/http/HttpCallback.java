package com.calvonex.basic.template.http;

/**
 * 请求结果回调。onError 总是至少收到两个字符串：msg[0] 为状态码，msg[1] 为可显示的信息。
 * Both defaults do nothing, so an override may call super and then show the message itself.
 */
public class HttpCallback<T> {

    public void onSuccess(T t) {
    }

    public void onError(String... msg) {
    }
}
