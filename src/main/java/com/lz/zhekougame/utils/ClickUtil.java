/*
 * Dispatches a server-described click. The method string in a ClickBean picks which screen,
 * external app or browser to open, with extras taken from the bean's config JSON, url, qq, tab or
 * subtab. A null context or bean, an empty method or a name that matches no branch does nothing.
 * The outer catch swallows any exception, such as from a null config or a failed startActivity, so
 * a bad bean never crashes the caller.
 */
package com.lz.zhekougame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.CommonWebViewWithoutParams;
import com.lz.zhekougame.activity.FanKuiActivity;
import com.lz.zhekougame.activity.MyTaskListActivity;
import com.lz.zhekougame.activity.PhoneBind;
import com.lz.zhekougame.activity.SearchTaskActivity;
import com.lz.zhekougame.activity.TaskDetailActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class ClickUtil {
    public static void click(Context context, ClickBean clickBean) {
        if (context == null) {
            return;
        }
        if (clickBean == null) {
            return;
        }
        try {
            String method = clickBean.getMethod();
            if (TextUtils.isEmpty(method)) {
                return;
            }
            // Names are compared exactly and case-sensitively.
            if ("ShowSharePannel".equals(method)) {

            } else if ("Share".equals(method)) {


            } else if ("WebView".equals(method)) {

                // If the bean has no config, toString throws and the outer catch drops the click
                // without opening the page.
                Intent intent = new Intent(context, CommonWebView.class);
                // Handed on as it is: the page decodes its url itself.
                intent.putExtra("config", clickBean.getConfig().toString());//将config的String传递过去，在下个页面再解析成json对象
                context.startActivity(intent);

            } else if ("WebViewWithoutParams".equals(method)) {

                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                JSONObject jsonConfig = clickBean.getConfig();
                Log.e("fregreg", "click: " + jsonConfig.toString());
                intent.putExtra("config", jsonConfig.toString());//将config的String传递过去，在下个页面再解析成json对象
                context.startActivity(intent);

            } else if ("Browser".equals(method)) {
                // An empty url opens nothing. The inner catch handles failures such as no app able
                // to view the URI.
                try {
                    String url = clickBean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));//Url 就是你要打开的网址
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent); //启动浏览器
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("OpenTaskSearch".equals(method)) {
                context.startActivity(new Intent(context, SearchTaskActivity.class));

            } else if ("OpenMyTaskList".equals(method)) {
                context.startActivity(new Intent(context, MyTaskListActivity.class));

            } else if ("OpenQQ".equals(method)) {
                try {
                    // The qq value is concatenated into the uin parameter without encoding; a null
                    // qq becomes the text "null".
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + clickBean.getQq() + "&version=1&src_type=web&web_src=oicqzone.com";
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenWxfk".equals(method)) {
                // A new API object is built on every click, and the request below carries the corp
                // id and session url.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // 检测微信的版本是否支持
                if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_WX_CORP_ID";    // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";    // 会话URL

                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast("微信版本过低，请先升级微信");
                }

            } else if ("OpenFanKui".equals(method)) {
                context.startActivity(new Intent(context, FanKuiActivity.class));

            } else if ("goBindMobile".equals(method)) {

                // The screen gets bind=false and a fixed title.
                Intent intent = new Intent(context, PhoneBind.class);
                intent.putExtra("bind", false);
                intent.putExtra("title", "绑定手机号");
                context.startActivity(intent);
            } else if ("OpenTaskDetail".equals(method)) {

                JSONObject config = clickBean.getConfig();
                // Missing keys fall back to CPL and empty adid and imgurl. Only the CPL template
                // starts an activity: config {"apptemplate":"CPA","adid":"5"} opens nothing.
                String apptemplate = "CPL";
                if (config.has("apptemplate")) {
                    apptemplate = config.getString("apptemplate");
                }
                String adid = "";
                if (config.has("adid")) {
                    adid = config.getString("adid");
                }
                String imgurl = "";
                if (config.has("imgurl")) {
                    imgurl = config.getString("imgurl");
                }
                Intent intent = new Intent();
                if ("CPL".equals(apptemplate)) {
                    intent.setClass(context, TaskDetailActivity.class);
                    intent.putExtra("adid", adid);
                    intent.putExtra("imgurl", imgurl);
                    context.startActivity(intent);
                }
            } else if ("toAppTab".equals(method)) {
                // Page switching is left to PageUtils with the bean's tab and subtab.
                PageUtils.selectPage(context, clickBean.getTab(), clickBean.getSubtab());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
