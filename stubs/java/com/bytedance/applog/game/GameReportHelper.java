// Stand-in for ByteDance's AppLog SDK (com.bytedance.applog), which no registry serves: only the members
// this app calls. Conversion events are accepted and nothing is sent.
package com.bytedance.applog.game;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
    }
}
