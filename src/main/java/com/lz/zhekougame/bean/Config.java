/*
 * Holds the app's fixed String and flag constants, grouped in nested classes that serve only as
 * namespaces. Java treats each value as a constant expression, so other classes take in the value
 * when they are compiled and must be rebuilt to see a change.
 */
package com.lz.zhekougame.bean;

public class Config {

    public static final String wx_appid = "YOUR_WX_APP_ID";
    public static final String wx_appkey = "YOUR_WX_APP_KEY";
    public static final String wx_login_tag = "wechat_sdk_login";
    public static final String wx_bind_tag = "wechat_bind";
    public static final String WeChatPackageName = "com.tencent.mm";
    public static final String QZONE_PAGE = "com.qzone";
    public static final String WEIXINAPPPACKAGEQQ = "com.tencent.mobileqq";

    /**
     * Short codes naming ad slots; each value is distinct, so any one can serve as a map key or a
     * String switch label.
     */
    public static class AdScene {
        /**
         * 开屏1广告
         */
        public static final String splash1 = "kp1";
        /**
         * 开屏2广告
         */
        public static final String splash2 = "kp2";
        public static final String xxl = "xxl";
        /**
         * 激活广告
         */
        public static final String jihuo = "jh";
        /**
         * 解锁广告
         */
        public static final String jiesuo = "js";
        /**
         * 提示广告
         */
        public static final String tishi = "ts";
        /**
         * 免费提示广告
         */
        public static final String free_tishi = "mfts";
        public static final String start_cp = "start_cp";
        public static final String end_cp = "end_cp";
    }

    public static class GameScene {
        public static final String cytz = "cytz";
        public static final String ywdc = "ywdc";
        public static final String sczm = "sczm";
        public static final String tzds = "tzds";
    }

    public static class LockType {
        //广告解锁
        public static final String TYPE_AD = "1";
        //vip解锁
        public static final String TYPE_VIP = "2";
    }

    /**
     * Each value is ts_ or tl_ followed by a GameScene value, so ts_ plus cytz gives ts_cytz;
     * nothing derives them, and they are kept in step with GameScene by hand.
     */
    public static class TiLiScene {
        public static final String ts_cytz = "ts_cytz";
        public static final String ts_ywdc = "ts_ywdc";
        public static final String ts_sczm = "ts_sczm";
        public static final String ts_tzds = "ts_tzds";

        public static final String tl_cytz = "tl_cytz";
        public static final String tl_ywdc = "tl_ywdc";
        public static final String tl_sczm = "tl_sczm";
        public static final String tl_tzds = "tl_tzds";
    }

    public static final int TAG_UNREGISTER = 0;

    /**
     * A constant false, so code guarded by if (Config.IS_MARKET) never runs until this value
     * changes and callers are rebuilt.
     */
    public static final boolean IS_MARKET = false;
}
