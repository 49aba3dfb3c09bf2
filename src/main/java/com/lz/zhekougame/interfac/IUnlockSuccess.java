/*
 * Success callback that carries one int, passed as videoType.
 */
package com.lz.zhekougame.interfac;

public interface IUnlockSuccess {
    void onSuccess(int videoType);
}
