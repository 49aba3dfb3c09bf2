// Stand-in for ByteDance's AppLog SDK (com.bytedance.applog), which no registry serves: only the members
// this app calls. Conversion tracking is not done here; the settings are only accepted.
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setEnablePlay(boolean enable) {
    }
}
