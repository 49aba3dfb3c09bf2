/*
 * Receives WeChat results through the IWXAPI built in onCreate, which calls onReq or onResp.
 * onResp keeps only a successful SendAuth reply whose state marks a login or a bind and posts its
 * code to the matching server URL. On the server's reply it stores the login, calls the listener
 * held by IndexActivity and reloads that activity's pages. Every branch ends in finish, so the
 * page never stays open.
 */
package com.lz.zhekougame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.Config;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.utils.AppManager;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * WeChat's callback page. An authorized login ("wechat_sdk_login") or bind ("wechat_bind") sends
 * the code to the server and hands the account to the waiting IndexActivity callback. It always
 * closes itself.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.wx_appid, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent matches the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an authorized SendAuth result goes on; cancel, deny and other replies just close.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // The state sent with the request picks the path: the login tag goes to WX_LOGIN, the bind
        // tag goes to WX_BIND, and any other state closes the page without a request.
        final boolean isLogin = Config.wx_login_tag.equals(resp.state);
        if (!isLogin && !Config.wx_bind_tag.equals(resp.state)) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", resp.code);
        HttpUtil.getInstance().postFormRequest(this, isLogin ? UrlFianl.WX_LOGIN : UrlFianl.WX_BIND, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body gives no bean, and the page then closes with no message.
                UserAccountBean bean = TextUtils.isEmpty(result) ? null : new Gson().fromJson(result, UserAccountBean.class);
                if (bean == null) {
                    finish();
                    return;
                }
                // Status 0 is success. Any other status goes to the shared error handling and,
                // when the reply carries a message, shows a toast of its URL-decoded text.
                if (bean.getStatus() == 0) {
                    if (isLogin) {
                        // Stored as the phone login does: an empty user id keeps the stored one.
                        if (!TextUtils.isEmpty(bean.getUserid())) {
                            SharedPreferencesUtil.getInstance(WXEntryActivity.this).setUserid(bean.getUserid());
                        }
                        // The token and the WeChat-login flag are written on every successful
                        // login, even when the stored user id is kept.
                        SharedPreferencesUtil.getInstance(WXEntryActivity.this).setToken(bean.getToken());
                        SharedPreferencesUtil.getInstance(WXEntryActivity.this).setIsWxLogin(true);
                    }
                    //回调登录或绑定状态到首页
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        IndexActivity indexActivity = (IndexActivity) activity;
                        if (indexActivity.getiOnWxLoginOrBind() != null) {
                            indexActivity.getiOnWxLoginOrBind().onBindOrLoginResult(bean);
                            // The listener is cleared after one call, so a later reply cannot
                            // reach it a second time.
                            indexActivity.setiOnWxLoginOrBind(null);
                        }
                        if (isLogin) {
                            // Only a login reloads the pages; a bind only informs the listener.
                            indexActivity.reloadMainWebs();
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        ToastUtils.showShortToast(URLDecoder.decode(bean.getMsg()));
                    }
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure closes the page quietly, with no message.
                finish();
            }
        });
    }
}
