/*
 * Central table of the server addresses the app calls: web pages under /page/ and .ashx service
 * endpoints, plus two local HTML pages shipped in the app's assets. Every server address is built
 * by appending a path to HOST_URL, so pointing the app at a different server means changing that
 * one constant. All fields are static final Strings made only from constants, so Java inlines them
 * into the classes that use them, and those classes must be recompiled after a change.
 */
package com.lz.zhekougame.bean;

/**
 * 地址
 */

public class UrlFianl {
    /**
     * Compile-time constant false, so any branch on it is settled when the app is compiled, not at
     * run time.
     */
    public final static boolean isDebug = false;

    public final static String TEST_HOST_URL ="http://apptest.test-server.example/";//测试服地址
    public final static String HOST_URL = "https://app.game-portal.example/";//正式服地址
    public final static String QUESTION_URL = HOST_URL  + "/page/help/question/question_index.aspx"; //常见问题
    public final static String MSG_URL =  HOST_URL  + "/page/usermx/msg_mx.aspx";//通知列表
    public final static String PRIZE_MX = HOST_URL  + "/page/usermx/prize_mx.aspx";//我的赠币
    /**
     * Same page as PRIZE_MX; only the ltype=1 query parameter differs.
     */
    public final static String HB_MX = HOST_URL  + "/page/usermx/prize_mx.aspx?ltype=1";//我的打款
    public final static String COIN_MX_URL = HOST_URL  + "/page/usermx/coin_mx.aspx";
    public final static String WEB_CONTROL = HOST_URL  + "/page/weblayer/wlayerCtrl.aspx";
    public final static String PRIZE = HOST_URL  + "/page/prize/prize_index.aspx";

    public static final String WX_LOGIN = HOST_URL  + "/webservice/base/LoginWeChat.ashx";//微信登录
    public final static String WX_BIND = HOST_URL  + "/webservice/account/BindWX.ashx";//绑定微信
    public final static String ACCOUNT = HOST_URL  + "/webservice/account/account.ashx";//检查登录状态
    public static final String USER_INFO = HOST_URL  + "/webservice/account/UserInfo.ashx";//刷新用户信息
    public static final String PHONE_LOGIN = HOST_URL  + "/webservice/base/LoginPhone.ashx";//手机号登录
    public static final String USER_REGISTER = HOST_URL  + "/webservice/base/UserReg.ashx";//注册账号
    public static final String CHANGE_PWD = HOST_URL  + "/webservice/account/ChangePwd.ashx";//修改密码
    public static final String BIND_PHONE = HOST_URL  + "/webservice/account/BindPhone.ashx";//绑定手机号
    public final static String USER_XIEYI = "file:///android_asset/yonghuxieyi.html";//用户协议
    public final static String USER_ZHENGCE = "file:///android_asset/yinsizhengce.html";//隐私政策
    public final static String ADHD = HOST_URL  + "/webservice/appad/adhd.ashx";//下载量回调
    public final static String INDEX = HOST_URL  + "/webservice/index/index.ashx";//排行榜
    public final static String TONGJI = HOST_URL  + "/web/webservice/tongji/tongji.ashx";//统计
    public final static String ADINFO = HOST_URL  + "/webservice/appad/adinfo.ashx";//获取单项游戏详情
    public final static String ADLIST = HOST_URL  + "/webservice/appad/adlist.ashx";//找游戏
    public final static String FORGET_PWD = HOST_URL  + "/webservice/account/ForgetPwd.ashx";//找回密码
    public final static String AUTO_LOGIN = HOST_URL  + "/webservice/base/AutoLogin.ashx";//自动登录
    public final static String UPDATE_DEVICE = HOST_URL  + "/webservice/account/UpdateDeviceid.ashx";//更新deviceid
    public final static String STARTAPP_CONFIG = HOST_URL  + "/webservice/config/appConfig.ashx";//获取配置信息
    public final static String FEEDBACK = HOST_URL  + "/miniapp/com/feedback.ashx";//获取意见反馈
    public final static String VERISON_CHECK = HOST_URL  + "/webservice/base/VersionCheck.ashx";//版本更新检查
}
