/*
 * Routes calls from web pages to native plugins. The page side is BRIDGE_JS, which
 * onWebPageFinished injects: its call() encodes a request as a scheme URL and loads it in a hidden
 * iframe. handleURLFromWebview parses that URL, checks that the page currently shown is an app
 * page, and runs the named plugin's execute. Plugin class names are read once from the config
 * asset in the constructor; instances are created on first call and kept per name for the life of
 * the service. The callbackId the page chose and the WebView go to LDJSCallbackContext for the
 * reply.
 */
package com.lz.zhekougame.utils.JsBridge;

import android.net.Uri;
import android.webkit.WebView;

import com.lz.zhekougame.utils.OaidHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Hands an app page's "ldjsbridge://<Plugin>/<action>?callbackId=<id>&params=<JSON array>" URLs to the
 * plugins named in an asset (PluginConfig.json); answers go back as LDJSBridge.callback(id, value).
 */
public class LDJSService {

    private static final String SCHEME = "ldjsbridge://";

    /**
     * The domain of every host the app's own pages come from; with the bundled assets, only these
     * pages may call the bridge.
     */
    private static final String APP_DOMAIN = ".example";

    /**
     * Defines window.LDJSBridge only when it is absent, so injecting it again after each page load
     * keeps earlier callbacks. call() gives a callback an increasing string id (no callback gives
     * an empty id), stores it in mCallbacks, and loads the request URL in a hidden iframe that is
     * removed on the next tick. params default to [] and are JSON-encoded and then URI-encoded, so
     * the URLDecoder step in handleURLFromWebview restores them exactly.
     */
    private static final String BRIDGE_JS = "if(!window.LDJSBridge){window.LDJSBridge={mCallbacks:{},mNextId:1,"
            + "call:function(plugin,action,params,callback){var id='';"
            + "if(callback){id=String(this.mNextId++);this.mCallbacks[id]=callback;}"
            + "var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + SCHEME + "'+plugin+'/'+action+'?callbackId='+id+'&params='+encodeURIComponent(JSON.stringify(params||[]));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);},"
            + "callback:function(id,value){var cb=this.mCallbacks[id];if(cb){cb(value);}}};}";

    private WebView mWebView;
    private LDJSActivityInterface mActivityInterface;
    /**
     * Maps plugin name to class name and is filled once by readPluginConfig; a name listed twice
     * keeps the later class.
     */
    private HashMap<String, String> mMapPluginClass = new HashMap<>();
    /**
     * Plugin instances already created, by name; getPlugin fills it lazily.
     */
    private HashMap<String, LDJSPlugin> mMapPlugin = new HashMap<>();

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAssetName) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        readPluginConfig(configAssetName);
    }

    private void readPluginConfig(String configAssetName) {
        try {
            // The app's asset text reader (its name is from the certificate it was first written for).
            String config = OaidHelper.loadPemFromAssetFile(mActivityInterface.getContext(), configAssetName);
            // Expects {"plugins": [{"name", "class"}, ...]}. Any failure (asset, JSON or a missing
            // key) ends the read there: entries before the bad one stay registered, later ones are
            // lost, and calls to unregistered names are ignored.
            JSONArray plugins = new JSONObject(config).getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject plugin = plugins.getJSONObject(i);
                mMapPluginClass.put(plugin.getString("name"), plugin.getString("class"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plugin of that name, created on first use; null when the config names no such plugin.
     */
    private LDJSPlugin getPlugin(String name) throws Exception {
        LDJSPlugin plugin = mMapPlugin.get(name);
        if (plugin == null && mMapPluginClass.containsKey(name)) {
            // The class needs a public no-argument constructor and must extend LDJSPlugin;
            // otherwise the exception reaches the catch in handleURLFromWebview and the call is
            // dropped. Nothing is cached in that case, so the next call tries again.
            plugin = (LDJSPlugin) Class.forName(mMapPluginClass.get(name)).newInstance();
            // The fields are set before pluginInitialize so that it can already use them.
            plugin.activityInterface = mActivityInterface;
            plugin.webView = mWebView;
            plugin.pluginInitialize();
            mMapPlugin.put(name, plugin);
        }
        return plugin;
    }

    /**
     * Parses a bridge URL (form above) and hands the call to its plugin.
     */
    public void handleURLFromWebview(String url) {
        // The check is on the page currently shown in the WebView, not on the bridge URL itself,
        // so a bridge URL raised while any other page is shown is ignored.
        if (url == null || !url.startsWith(SCHEME) || !isAppPage(mWebView.getUrl())) {
            return;
        }
        try {
            String rest = url.substring(SCHEME.length());
            String query = "";
            int queryStart = rest.indexOf('?');
            if (queryStart >= 0) {
                query = rest.substring(queryStart + 1);
                rest = rest.substring(0, queryStart);
            }
            int slash = rest.indexOf('/');
            // No slash, or a slash first (an empty plugin name), drops the call. Everything after
            // the first slash is the action, so A/b/c gives action b/c.
            if (slash <= 0) {
                return;
            }
            String pluginName = rest.substring(0, slash);
            String action = rest.substring(slash + 1);
            String callbackId = "";
            JSONArray params = new JSONArray();
            // An empty query splits to one empty pair, which has no '=' and is skipped. Only
            // values are URL-decoded, and a repeated key keeps its last value.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if ("callbackId".equals(key)) {
                    callbackId = value;
                } else if ("params".equals(key) && value.length() > 0) {
                    params = new JSONArray(value);
                }
            }
            // The plugin is created even when the action turns out to be empty below.
            LDJSPlugin plugin = getPlugin(pluginName);
            if (plugin == null || action.length() == 0) {
                return;
            }
            // The boolean result of execute is not used here; anything it throws, including
            // JSONException, is only logged.
            plugin.execute(action, new LDJSParams(params), new LDJSCallbackContext(callbackId, mWebView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAppPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        // Bundled asset pages count as app pages, and so does any host ending in APP_DOMAIN,
        // compared in lower case; any other URL without a host does not.
        return pageUrl.startsWith("file:///android_asset/") || (host != null && host.toLowerCase().endsWith(APP_DOMAIN));
    }

    /**
     * Called when a page has loaded: gives the page the LDJSBridge object if it has none.
     */
    public void onWebPageFinished() {
        if (mWebView != null) {
            // Runs on every page finish; the guard inside BRIDGE_JS leaves an existing bridge
            // object in place.
            mWebView.evaluateJavascript(BRIDGE_JS, null);
        }
    }

    /**
     * Fires the document event eventName in the page (e.g. "LDJSBridgeServiceReady").
     */
    public void readyWithEventName(String eventName) {
        if (mWebView != null) {
            // JSONObject.quote turns eventName into a quoted, escaped JavaScript string literal,
            // so quotes or backslashes in the name stay inside the string. The event neither
            // bubbles nor can be cancelled.
            mWebView.evaluateJavascript("(function(){var e=document.createEvent('Events');e.initEvent("
                    + JSONObject.quote(eventName) + ",false,false);document.dispatchEvent(e);})()", null);
        }
    }
}
