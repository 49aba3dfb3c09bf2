/*
 * One lazily created instance owns a single OkHttpClient with 30-second timeouts and
 * SSLTrustManager's settings. postFormRequest and joinUrlConfig both go through withCommonParams,
 * which adds the identity fields from SharedPreferencesUtil and the device id held here. The
 * device id must be set with setmStringDeviceid first, or it is sent as "". Replies come back on
 * an OkHttp worker thread and are handed to the main thread through mHandler.
 */
package com.lz.zhekougame.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.FileDownLoad.SSLTrustManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the app's server. Every request also carries the common identity fields
 * (userid, token, deviceid, oaid, androidid). Callbacks run on the main
 * thread.
 */
public class HttpUtil {

    /**
     * In seconds; used for the connect, read and write timeouts alike.
     */
    private static final int TIMEOUT = 30;

    private static HttpUtil mInstance;

    private OkHttpClient mOkHttpClient;

    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread first calls
     * getInstance.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String mStringDeviceid = "";

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    private HttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        SSLTrustManager.addVerify(builder);
        mOkHttpClient = builder.build();
    }

    /**
     * Synchronized so two threads calling at once get the same instance.
     */
    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * true while no device id is held.
     */
    public boolean needResetDeviceid() {
        return TextUtils.isEmpty(mStringDeviceid);
    }

    public void setmStringDeviceid(String deviceid) {
        mStringDeviceid = deviceid;
    }

    /**
     * Posts params (may be null) and the common fields as a form. A non-2xx reply, a network
     * error, or an exception thrown by requestSuccess goes to requestFailure.
     */
    public void postFormRequest(Context context, String url, HashMap<String, String> params,
                                String tag, final DataCallBack callBack) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : withCommonParams(context, params).entrySet()) {
            // Null keys are skipped and null values become "", so the form never gets a null name
            // or value.
            if (entry.getKey() != null) {
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        final Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(formBuilder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any non-2xx status becomes an IOException, e.g. "HTTP 404", so callers
                    // handle every failure in requestFailure.
                    if (!response.isSuccessful()) {
                        postFailure(callBack, request, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read in full here on the worker thread, before posting, because
                    // the finally block closes the response as soon as this method returns.
                    final String result = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The null check runs only on the main thread, so the body is still
                            // read and the response still closed when no callback was given.
                            if (callBack == null) {
                                return;
                            }
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any other exception, such as a JSONException, is wrapped to fit
                                // requestFailure's signature. requestSuccess may already have done
                                // part of its work by then.
                                callBack.requestFailure(request, e instanceof IOException
                                        ? (IOException) e : new IOException(e));
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callBack, request, e);
                } finally {
                    // Runs on every path, including the early return for a non-2xx status, so the
                    // response is always closed.
                    response.close();
                }
            }
        });
    }

    private void postFailure(final DataCallBack callBack, final Request request, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.requestFailure(request, e);
                }
            }
        });
    }

    /**
     * The url with params (may be null) and the common fields added to its query.
     */
    public String joinUrlConfig(Context context, String url, String tag, HashMap<String, String> params) {
        // A null url is treated as "", so the result then starts with "?".
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        // If url already has a "?", the fields join with "&". For example, "a?x=1" becomes
        // "a?x=1&userid=…". Values are encoded with the one-argument URLEncoder.encode; keys are
        // appended as they are.
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (Map.Entry<String, String> entry : withCommonParams(context, params).entrySet()) {
            sb.append(hasQuery ? "&" : "?");
            hasQuery = true;
            sb.append(entry.getKey()).append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Adds the app's name to the WebView's user agent.
     */
    public void setWebViewUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        String appUa = "zhekougame";
        if (ua == null) {
            ua = "";
        }
        // The contains check stops repeated calls on the same WebView from adding the name again.
        if (!ua.contains(appUa)) {
            settings.setUserAgentString(ua + " " + appUa);
        }
    }

    /**
     * params (may be null) followed by the common fields it does not set itself.
     */
    private Map<String, String> withCommonParams(Context context, HashMap<String, String> params) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // LinkedHashMap keeps insertion order. Caller params come first, in their HashMap order,
        // and the common fields follow in a fixed order.
        Map<String, String> common = new LinkedHashMap<>();
        common.put("userid", sp.getUserid());
        common.put("token", sp.getToken());
        // A null device id is sent as "".
        common.put("deviceid", mStringDeviceid == null ? "" : mStringDeviceid);
        common.put("oaid", sp.getOaid());
        common.put("androidid", sp.getAnZhuoid());
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        for (Map.Entry<String, String> entry : common.entrySet()) {
            // The caller's value wins. A params map with its own "userid" keeps it, even when that
            // value is null.
            if (!all.containsKey(entry.getKey())) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        return all;
    }
}
