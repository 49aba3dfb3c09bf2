/*
 * Callback with no arguments, signalling that something has succeeded.
 */
package com.lz.zhekougame.interfac;

public interface IOnSuccess {
    void onSuccess();
}
