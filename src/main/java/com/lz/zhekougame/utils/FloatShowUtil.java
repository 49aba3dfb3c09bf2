/*
 * Builds the app's popup overlays by inflating a layout and attaching it either to a container the
 * caller passes in or on top of an Activity's content view. Most methods follow one pattern:
 * proceed only when the container is empty, make it visible, add the inflated view, and wire a
 * close icon whose handler hides the container and removes its children. Backdrop and confirm
 * buttons often reuse that path through performClick. Passed-in text is usually URL-decoded, and
 * sometimes parsed as HTML, before display. The two WeChat-binding popups hand a result listener
 * to the IndexActivity instance found through AppManager before sending the WeChat authorization
 * request.
 */
package com.lz.zhekougame.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.CheckDownloadBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.TaskDetailBean;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.interfac.IOnSuccess;
import com.lz.zhekougame.interfac.IOnWxLoginOrBind;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.ShakeUtils.AntiShake;
import com.lz.zhekougame.view.CheckBoxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Has no fields. The state each popup needs lives in the anonymous listeners it creates, such as
 * click flags or a Handler, so every call works on its own copy.
 */
public class FloatShowUtil {

    //普通弹窗
    public static void showPublicFloat(final Context context, final ViewGroup parent, final String title, final String content, final String btnText, final boolean canClose, final IOnBtnClick iOnBtnClick) {
        // The empty-container check is the only guard against stacking popups. A second call while
        // a popup is still attached does nothing, and a null context or container silently shows
        // nothing.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_public_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            // The close icon is hidden but still gets a listener when canClose is false. In that
            // case the backdrop also ignores taps, so the button is the only way out.
            if (canClose) {
                iv_close.setVisibility(View.VISIBLE);
            } else {
                iv_close.setVisibility(View.GONE);
            }
            // Hides and empties the shared container. Emptying it is what lets the next call to
            // any container-based method pass its child-count check.
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final FrameLayout fl_root = viewFloat.findViewById(R.id.fl_root);
            // Closes on a backdrop tap only when canClose is true. It reuses the close icon's
            // handler so both paths dismiss the popup the same way.
            fl_root.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (canClose) {
                        iv_close.performClick();
                    }
                }
            });
            TextView tvTitle = viewFloat.findViewById(R.id.tv_title);
            // An empty or null title hides the title row entirely instead of leaving a blank line.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setText("");
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
            final TextView tvContent = viewFloat.findViewById(R.id.tv_content);
            // Empty content or button text keeps whatever text the layout defines by default.
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }
            TextView tvBtn = viewFloat.findViewById(R.id.tv_btn);
            if (!TextUtils.isEmpty(btnText)) {
                tvBtn.setText(btnText);
            }
            // Tapping this button does not dismiss the popup. The callback runs with the view
            // still attached, so the caller must empty the container before another popup can be
            // shown in it.
            tvBtn.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick();
                    }
                }
            });
        }
    }


    //普通弹窗，btnInfo 为 "按钮文字[,关闭]"
    public static void showPublicFloat(final Activity activity, final String title, final String content, final String btnInfo, final IOnBtnClick iOnBtnClick) {
        // A null or empty btnInfo shows nothing. The format is the button text, optionally
        // followed by a comma and 关闭. For example "确定,关闭" gives button text "确定" with a visible
        // close icon, while "确定" alone leaves canClose false.
        if (activity != null && !TextUtils.isEmpty(btnInfo)) {
            // There is no child-count guard here. The view is overlaid on the activity content at
            // full size, so repeated calls stack popups on top of each other.
            final View viewFloat = View.inflate(activity, R.layout.view_public_float, null);
            Window window = activity.getWindow();
            if (window != null) {
                window.addContentView(viewFloat, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            boolean canClose = false;
            String btnText = "";
            // String.split never returns null, so the null check always passes. A trailing comma,
            // as in "OK,", yields one element because split drops trailing empty strings, so
            // canClose stays false.
            String[] strs = btnInfo.split(",");
            if (strs != null) {
                if (strs.length > 1 && "关闭".equals(strs[1])) {
                    canClose = true;
                }
                btnText = strs[0];
            }
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            if (canClose) {
                iv_close.setVisibility(View.VISIBLE);
            } else {
                iv_close.setVisibility(View.GONE);
            }
            iv_close.setOnClickListener(new CustClickListener() {

                // The flag is true only while the handler runs. A click that re-enters from inside
                // the callback returns at once, and separate later clicks find it false again.
                private boolean isclick = false;

                @Override
                protected void onViewClick(View v) {
                    if (isclick) {
                        return;
                    }
                    isclick = true;
                    // Removes the view from whatever parent the window attached it to. No
                    // container is captured in this variant.
                    ViewParent parent = viewFloat.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(viewFloat);
                    }
                    if (iOnBtnClick != null) {
                        // The close path reports 1 and the button path reports 0, so one callback
                        // can tell the two apart.
                        iOnBtnClick.onClick(1);
                    }
                    isclick = false;
                }
            });
            // canClose is reassigned above, so it is copied into a final local that the anonymous
            // listener is allowed to capture.
            final boolean canClose_ = canClose;
            final FrameLayout fl_root = viewFloat.findViewById(R.id.fl_root);
            // Closes on a backdrop tap only when closing was enabled through btnInfo.
            fl_root.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (canClose_) {
                        iv_close.performClick();
                    }
                }
            });
            TextView tvTitle = viewFloat.findViewById(R.id.tv_title);
            if (TextUtils.isEmpty(title)) {
                tvTitle.setText("");
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
           TextView tvContent = viewFloat.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }
            TextView tvBtn = viewFloat.findViewById(R.id.tv_btn);
            if (!TextUtils.isEmpty(btnText)) {
                tvBtn.setText(btnText);
            }
            // Unlike the container-based overload, this button removes the popup itself before
            // notifying the caller.
            tvBtn.setOnClickListener(new CustClickListener() {

                private boolean isclick = false;

                @Override
                protected void onViewClick(View v) {
                    if (isclick) return;
                    isclick = true;
                    ViewParent parent = viewFloat.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(viewFloat);
                    }
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick(0);
                    }
                    isclick = false;
                }
            });
        }
    }

    //绑定微信
    public static void showBindWxFloat(final Activity activity, IOnWxLoginOrBind bind) {
        // A null activity shows nothing. The rest runs inside a try block, so a failure part-way
        // only prints a stack trace and leaves any view already added in place.
        if (activity == null) return;
        try {
            IndexActivity indexActivity = null;
            final View viewFloat = View.inflate(activity, R.layout.dialog_bind_wx, null);
            Window window = activity.getWindow();
            if (window != null) {
                window.addContentView(viewFloat, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            final CheckBoxView checkBoxView = viewFloat.findViewById(R.id.cb_xieyi);
            // The agreement box starts unchecked on every show, so the user must tick it again
            // each time the popup opens.
            checkBoxView.setChecked(false);
            // The bind listener is registered when the popup opens, not when the user taps. When
            // no IndexActivity is tracked, nothing is registered.
            if (AppManager.getInstance().getActivity(IndexActivity.class) != null) {
                indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
            }
            if (indexActivity != null) {
                indexActivity.setiOnWxLoginOrBind(bind);
            }
            LinearLayout ll_wx_bind = viewFloat.findViewById(R.id.ll_wx_bind);
            ll_wx_bind.setOnClickListener(new CustClickListener() {

                private AntiShake mAntiShake = new AntiShake();

                @Override
                public void onViewClick(View v) {
                    try {
                        // Returns at once when mAntiShake.check(v) reports true. The instance
                        // belongs to this listener, so its state is kept separately for each
                        // popup.
                        if (mAntiShake.check(v)) return;
                        // Nothing is sent to WeChat until the agreement box is checked. The popup
                        // shows a toast and stays open.
                        if (!checkBoxView.isChecked()) {
                            ToastUtils.showShortToast("请先勾选同意用户协议");
                            return;
                        }
                        // The API is created and registered with the same app id before the
                        // installed check. Without WeChat installed, the popup shows a toast and
                        // stays open.
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
                        wxapi.registerApp("YOUR_WX_APP_ID");
                        if (!wxapi.isWXAppInstalled()) {
                            ToastUtils.showShortToast("您的设备未安装微信客户端");
                            return;
                        }
                        final SendAuth.Req req = new SendAuth.Req();
                        // Both WeChat request senders in this class use the scope snsapi_userinfo
                        // and the state wechat_bind.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_bind";
                        wxapi.sendReq(req);
                        // The popup is removed only after the request has been sent. The listener
                        // registered on IndexActivity stays in place, unlike on the close path.
                        ViewParent parent = viewFloat.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(viewFloat);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            TextView tv_xieyi = viewFloat.findViewById(R.id.tv_xieyi);
            tv_xieyi.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    try {
                        // Opens the bundled agreement page by passing ClickUtil a click
                        // description whose method is WebView and whose config holds the url.
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("WebView");
                        JSONObject obj = new JSONObject();
                        obj.put("url", "file:///android_asset/yonghuxieyi.html");
                        clickBean.setConfig(obj);
                        ClickUtil.click(activity, clickBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Final copy so the close listener can capture it. It may be null when no
            // IndexActivity was found.
            final IndexActivity indexActivity_ = indexActivity;
            ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Clears the listener registered at show time, so closing without binding
                    // leaves no bind callback behind.
                    if (indexActivity_ != null) {
                        indexActivity_.setiOnWxLoginOrBind(null);
                    }
                    ViewParent parent = viewFloat.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(viewFloat);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //广告资质
    public static void showAdZiZhiFloat(final Context context, final ViewGroup parent, final String icon, final String adName, final TaskDetailBean.DataBean.GamezzBean gamezzBean) {
        // Besides the usual guards, adName, icon and gamezzBean are all required. If any is
        // missing, the method returns before touching the container, which keeps its previous
        // visibility.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            if (TextUtils.isEmpty(adName) || TextUtils.isEmpty(icon) || gamezzBean == null) {
                return;
            }
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_game_zizhi_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final FrameLayout fl_root = viewFloat.findViewById(R.id.fl_root);
            // Here the backdrop always closes the popup, because there is no closable flag.
            fl_root.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            final ImageView iv_icon = viewFloat.findViewById(R.id.iv_icon);
            // The icon URL is decoded before loading. The two size arguments come from ScreenUtils
            // applied to 19 and 80.
            GlideUtil.loadRoundBitmap(context, iv_icon, URLDecoder.decode(icon), ScreenUtils.getFitScreenSizeDp2Px(context, 19f), ScreenUtils.getFitScreenSizeDp2Px(context, 80f));
            final TextView tv_adname = viewFloat.findViewById(R.id.tv_adname);
            // The single-argument URLDecoder.decode turns %XX escapes into characters and + into a
            // space. For example, "a%20b+c" becomes "a b c".
            tv_adname.setText(URLDecoder.decode(adName));
            TextView tv_version = viewFloat.findViewById(R.id.tv_version);
            // The version row stays visible even when empty and keeps the layout's text. The
            // developer, operator and publication rows below are hidden instead.
            if (!TextUtils.isEmpty(gamezzBean.getApp_version())) {
                tv_version.setText("V" + URLDecoder.decode(gamezzBean.getApp_version()));
            }
            TextView tv_kfz = viewFloat.findViewById(R.id.tv_kfz);
            if (!TextUtils.isEmpty(gamezzBean.getApp_kfz())) {
                tv_kfz.setVisibility(View.VISIBLE);
                tv_kfz.setText("开发者:" + URLDecoder.decode(gamezzBean.getApp_kfz()));
            } else {
                tv_kfz.setVisibility(View.GONE);
            }
            TextView tv_yyz = viewFloat.findViewById(R.id.tv_yyz);
            if (!TextUtils.isEmpty(gamezzBean.getApp_yyz())) {
                tv_yyz.setVisibility(View.VISIBLE);
                tv_yyz.setText("运营者:" + URLDecoder.decode(gamezzBean.getApp_yyz()));
            } else {
                tv_yyz.setVisibility(View.GONE);
            }
            TextView tv_cbh = viewFloat.findViewById(R.id.tv_cbh);
            if (!TextUtils.isEmpty(gamezzBean.getApp_cbh())) {
                tv_cbh.setVisibility(View.VISIBLE);
                tv_cbh.setText("出版物号:" + URLDecoder.decode(gamezzBean.getApp_cbh()));
            } else {
                tv_cbh.setVisibility(View.GONE);
            }
            final TextView tv_qx = viewFloat.findViewById(R.id.tv_qx);
            // The permission and privacy URLs are read once at show time. Tapping with an empty
            // value does nothing.
            final String app_yyqx = gamezzBean.getApp_yyqx();
            tv_qx.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (TextUtils.isEmpty(app_yyqx)) return;
                    try {
                        ClickBean clickBean = new ClickBean();
                        JSONObject obj = new JSONObject();
                        clickBean.setMethod("WebView");
                        // The URL is decoded before it goes into the WebView config, so an encoded
                        // value such as https%3A%2F%2F... opens as a normal address.
                        obj.put("url", URLDecoder.decode(app_yyqx));
                        clickBean.setConfig(obj);
                        ClickUtil.click(context, clickBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView tv_ys = viewFloat.findViewById(R.id.tv_ys);
            final String app_ysxy = gamezzBean.getApp_ysxy();
            tv_ys.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (TextUtils.isEmpty(app_ysxy)) return;
                    try {
                        ClickBean clickBean = new ClickBean();
                        JSONObject obj = new JSONObject();
                        clickBean.setMethod("WebView");
                        obj.put("url", URLDecoder.decode(app_ysxy));
                        clickBean.setConfig(obj);
                        ClickUtil.click(context, clickBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //检测更新弹窗
    public static void showCheckDownloadFloat(final Context context, final ViewGroup parent, final CheckDownloadBean.DataBean.FcinfoBean fcinfobean, final IOnBtnClick iOnBtnClick) {
        // A null fcinfobean shows nothing and leaves the container untouched. Its visibility is
        // set only after that check.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            if (fcinfobean == null) {
                return;
            }
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_check_download_float, null);
            parent.addView(viewFloat);
            final TextView tv_title = viewFloat.findViewById(R.id.tv_title);
            String fctitle = fcinfobean.getFctitle();
            if (TextUtils.isEmpty(fctitle)) {
                tv_title.setText("");
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setText(fctitle);
                tv_title.setVisibility(View.VISIBLE);
            }
            String msg = fcinfobean.getMsg();
            final TextView tv_content = viewFloat.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(msg)) {
                tv_content.setText(msg);
            }
            final TextView tv_btn_left = viewFloat.findViewById(R.id.tv_btn_left);
            final TextView tv_btn_right = viewFloat.findViewById(R.id.tv_btn_right);
            // Both buttons start hidden, and only non-null entries in the list reveal them. This
            // popup has no close icon or backdrop handler.
            tv_btn_left.setVisibility(View.GONE);
            tv_btn_right.setVisibility(View.GONE);
            List<CheckDownloadBean.DataBean.FcinfoBean.BtnsBean> btns = fcinfobean.getBtns();
            // With a null or empty list no button is shown, and this method gives the popup no
            // other way to dismiss itself.
            if (btns == null || btns.size() <= 0) {
                tv_btn_left.setVisibility(View.GONE);
                tv_btn_right.setVisibility(View.GONE);
            } else {
                // The first entry drives the left button and the second the right button. Extra
                // entries are ignored. With [null, b], only the right button appears.
                CheckDownloadBean.DataBean.FcinfoBean.BtnsBean btnsBean0 = btns.get(0);
                if (btnsBean0 != null) {
                    tv_btn_left.setVisibility(View.VISIBLE);
                    String title0 = btnsBean0.getTitle();
                    if (!TextUtils.isEmpty(title0)) {
                        // Titles are URL-decoded first and then parsed as HTML, so markup inside
                        // an encoded title is rendered.
                        tv_btn_left.setText(Html.fromHtml(URLDecoder.decode(title0)));
                    }
                    final String clickLeft = btnsBean0.getClick();
                    tv_btn_left.setOnClickListener(new CustClickListener() {

                        @Override
                        protected void onViewClick(View v) {
                            // The container is emptied before the callback runs, so the callback
                            // can immediately show another popup in the same container.
                            parent.setVisibility(View.GONE);
                            parent.removeAllViews();
                            if (iOnBtnClick != null) {
                                // The entry's click string is passed through unchanged and may be
                                // null.
                                iOnBtnClick.onClick(clickLeft);
                            }
                        }
                    });
                }
                if (btns.size() > 1) {
                    CheckDownloadBean.DataBean.FcinfoBean.BtnsBean btnsBean1 = btns.get(1);
                    if (btnsBean1 != null) {
                        tv_btn_right.setVisibility(View.VISIBLE);
                        String title1 = btnsBean1.getTitle();
                        if (!TextUtils.isEmpty(title1)) {
                            tv_btn_right.setText(Html.fromHtml(URLDecoder.decode(title1)));
                        }
                        final String clickRight = btnsBean1.getClick();
                        tv_btn_right.setOnClickListener(new CustClickListener() {

                            @Override
                            protected void onViewClick(View v) {
                                parent.setVisibility(View.GONE);
                                parent.removeAllViews();
                                if (iOnBtnClick != null) {
                                    iOnBtnClick.onClick(clickRight);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    //奖励成功弹窗
    public static void showAwardSuccessFloat(final Context context, final ViewGroup parent, final String coin) {
        // Shows the reward amount. The close icon, the backdrop and the confirm button all dismiss
        // through the close icon's handler.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_award_success, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final FrameLayout fl_root = viewFloat.findViewById(R.id.fl_root);
            fl_root.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            final TextView tv_coin = viewFloat.findViewById(R.id.tv_coin);
            if (!TextUtils.isEmpty(coin)) {
                // An empty coin value keeps the layout's default text and is not decoded, unlike
                // the activity popups below.
                tv_coin.setText(coin);
            }
            TextView tv_btn = viewFloat.findViewById(R.id.tv_btn);
            tv_btn.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
        }
    }

    //活动规则
    public static void showHdRuleFloat(final Context context, final ViewGroup parent, String rule) {
        // The rule text is the only content. It can be dismissed by the close icon or the
        // backdrop.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_rule_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final FrameLayout fl_root = viewFloat.findViewById(R.id.fl_root);
            fl_root.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            final TextView tv_rule = viewFloat.findViewById(R.id.tv_rule);
            if (!TextUtils.isEmpty(rule)) {
                // The rule is URL-decoded and then parsed as HTML, so it can carry formatting such
                // as line breaks or colors.
                tv_rule.setText(Html.fromHtml(URLDecoder.decode(rule)));
            }
        }
    }

    //活动奖励失败弹窗
    public static void showHdAwardFailFloat(final Context context, final ViewGroup parent, String des1, String des2) {
        // There is no backdrop handler here, so only the close icon or the acknowledge button
        // dismisses this popup.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_hd_award_faile_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final TextView tv_des1 = viewFloat.findViewById(R.id.tv_des1);
            if (!TextUtils.isEmpty(des1)) {
                // Each description is decoded and HTML-parsed on its own. An empty value keeps the
                // layout's default text.
                tv_des1.setText(Html.fromHtml(URLDecoder.decode(des1)));
            }
            final TextView tv_des2 = viewFloat.findViewById(R.id.tv_des2);
            if (!TextUtils.isEmpty(des2)) {
                tv_des2.setText(Html.fromHtml(URLDecoder.decode(des2)));
            }
            TextView tv_know = viewFloat.findViewById(R.id.tv_know);
            tv_know.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
        }
    }


    //活动绑定微信弹窗
    public static void showHdBindWxFloat(final Context context, final ViewGroup parent, String price, String des, final IOnSuccess iOnSuccess) {
        // There is no backdrop handler. The popup stays until the close icon is tapped or a bind
        // result arrives through the listener set below.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_hd_bind_wx_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final TextView tv_price = viewFloat.findViewById(R.id.tv_price);
            if (!TextUtils.isEmpty(price)) {
                // The price is decoded but not parsed as HTML, while the description below is
                // parsed as HTML.
                tv_price.setText(URLDecoder.decode(price));
            }
            final TextView tv_des = viewFloat.findViewById(R.id.tv_des);
            if (!TextUtils.isEmpty(des)) {
                tv_des.setText(Html.fromHtml(URLDecoder.decode(des)));
            }
            TextView tv_bind_wx = viewFloat.findViewById(R.id.tv_bind_wx);
            tv_bind_wx.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    try {
                        // The listener is registered on each tap, before the installed check. If
                        // WeChat is missing, the listener stays registered even though nothing is
                        // sent.
                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (activity != null) {
                            ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                                @Override
                                public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                                    // Any bind result, whatever the UserAccountBean holds, closes
                                    // the popup first and then reports success to the caller.
                                    iv_close.performClick();
                                    if (iOnSuccess != null) {
                                        iOnSuccess.onSuccess();
                                    }
                                }
                            });
                        }
                        // Unlike showBindWxFloat, this popup stays attached after sending the
                        // request and waits for the result listener to close it.
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                        wxapi.registerApp("YOUR_WX_APP_ID");
                        if (!wxapi.isWXAppInstalled()) {
                            ToastUtils.showShortToast("您的设备未安装微信客户端");
                            return;
                        }
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_bind";
                        wxapi.sendReq(req);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    //活动奖励弹窗
    public static void showHdAwardSuccessFloat(final Context context, final ViewGroup parent, final String price, final String des) {
        // Same structure as the failure popup. Only the close icon or the acknowledge button
        // dismisses it, and the backdrop does nothing.
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_hd_award_success_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final TextView tv_price = viewFloat.findViewById(R.id.tv_price);
            if (!TextUtils.isEmpty(price)) {
                // The price is decoded as plain text, and the description is decoded and then
                // parsed as HTML.
                tv_price.setText(URLDecoder.decode(price));
            }
            final TextView tv_des = viewFloat.findViewById(R.id.tv_des);
            if (!TextUtils.isEmpty(des)) {
                tv_des.setText(Html.fromHtml(URLDecoder.decode(des)));
            }
            TextView tv_know = viewFloat.findViewById(R.id.tv_know);
            tv_know.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
        }
    }


    //分享弹窗，点击复制分享内容
    public static void showShareFloat(final Context context, final ViewGroup parent, final String shareInfo) {
        if (context != null && parent != null && parent.getChildCount() <= 0) {
            // An empty shareInfo shows nothing. The text is decoded only when it is copied, not
            // when the popup opens.
            if (TextUtils.isEmpty(shareInfo)) return;
            parent.setVisibility(View.VISIBLE);
            final View viewFloat = View.inflate(context, R.layout.view_share_float, null);
            parent.addView(viewFloat);
            final ImageView iv_close = viewFloat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            final FrameLayout fl_root = viewFloat.findViewById(R.id.fl_root);
            fl_root.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            // This label confirms the copy. It is shown and faded in on each copy, then hidden
            // again after a delay.
            final LinearLayout ll_success_des = viewFloat.findViewById(R.id.ll_success_des);
            LinearLayout ll_copy = viewFloat.findViewById(R.id.ll_copy);
            ll_copy.setOnClickListener(new CustClickListener() {

                // One Handler per popup, bound to the main looper, so the delayed hide runs on the
                // UI thread.
                Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void onViewClick(View v) {
                    try {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if(cm != null) {
                            // Copies the decoded share text with a null label. A missing clipboard
                            // service skips the copy but still shows the confirmation.
                            cm.setPrimaryClip(ClipData.newPlainText(null, URLDecoder.decode(shareInfo)));
                            if (cm.hasPrimaryClip()) {
                                ClipData clipData = cm.getPrimaryClip();
                                ClipData.Item item = clipData.getItemAt(0);
                                CharSequence text = item.getText();
                            }
                        }
                        if (handler != null) {
                            // Drops any pending hide so each tap restarts the timer. Taps at 0 s
                            // and 2 s hide the label at 4.5 s, not at 2.5 s.
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Clears any running animation so a quick second tap starts the fade-in
                        // from the beginning.
                        ll_success_des.clearAnimation();
                        ll_success_des.setVisibility(View.VISIBLE);
                        Animation menuAnimation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                        // The loaded animation's duration is overridden to 50 ms, whatever the
                        // resource declares.
                        menuAnimation.setDuration(50);
                        ll_success_des.startAnimation(menuAnimation);
                        // After 2500 ms the label becomes INVISIBLE rather than GONE, so it keeps
                        // its space and the layout does not shift.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ll_success_des != null) {
                                    ll_success_des.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 2500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
