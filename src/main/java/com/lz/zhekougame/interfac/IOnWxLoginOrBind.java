/*
 * Callback that delivers a single UserAccountBean as a login or bind result.
 */
package com.lz.zhekougame.interfac;

import com.lz.zhekougame.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean result);
}
