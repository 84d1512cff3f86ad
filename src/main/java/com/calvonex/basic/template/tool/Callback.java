/*
 * Single-method callback taking any number of values of one type.
 */
package com.calvonex.basic.template.tool;

/**
 * 通用回调：调用方按需传入任意个值，接收方按下标读取。
 */
public interface Callback<T> {
    void call(T... t);
}
