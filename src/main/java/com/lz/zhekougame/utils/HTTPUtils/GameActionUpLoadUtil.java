/*
 * One static helper turns an ad-play report into a form post through HttpUtil, which adds the
 * common identity fields.
 */
package com.lz.zhekougame.utils.HTTPUtils;

import android.content.Context;

import com.lz.zhekougame.bean.UrlFianl;

import java.util.HashMap;

public class GameActionUpLoadUtil {

    /**
     * Reports a finished ad play to the statistics endpoint (action addAdTj). Nothing reads the
     * reply.
     */
    public static void submitAdAction(Context context, String key, String adType, String codeId, int clickCnt) {
        // Returns without sending on a null context, because HttpUtil needs it to read the stored
        // identity fields.
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addAdTj");
        // Null strings become "", so every field is always sent. The callback is null, so HttpUtil
        // drops both success and failure.
        params.put("key", key == null ? "" : key);
        params.put("adtype", adType == null ? "" : adType);
        params.put("codeid", codeId == null ? "" : codeId);
        params.put("clickcnt", clickCnt + "");
        HttpUtil.getInstance().postFormRequest(context, UrlFianl.TONGJI, params, "", null);
    }
}
