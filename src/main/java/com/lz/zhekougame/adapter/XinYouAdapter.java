/*
 * Binds one home-recommendation row whose ptype is "3", acting as one delegate of a multi-type
 * RecyclerView adapter: it fills a header icon and title, then one entry per AdBean in the row's
 * ad list. Each entry has a click payload, an icon, a name, comma-separated tags, an HTML intro
 * line and a tag image. Each click payload is URL-decoded, parsed by Gson into a ClickBean and
 * passed to ClickUtil. Row and entry views are recycled, so every field is either set or cleared,
 * and surplus child views are hidden instead of removed.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.IndexTuiJianBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.FlowLayout;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * Description : 首页推荐-新游戏推荐
 */
public class XinYouAdapter implements ItemViewDelegate<IndexTuiJianBean.DataBean> {

    /**
     * Context used to inflate ad items, create tag views, convert sizes, load images and pass to
     * ClickUtil.
     */
    private Context mContext;
    /**
     * One Gson instance shared by all click listeners of this delegate.
     */
    private Gson mGson;

    public XinYouAdapter(Context context) {
        mContext = context;
        mGson = new Gson();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_index_xinyou;
    }

    @Override
    public boolean isForViewType(IndexTuiJianBean.DataBean item, int position) {
        String ptype = item.getPtype();
        // Comparing from the literal is null-safe, so a row with a null ptype is not claimed here.
        return "3".equals(ptype);
    }

    @Override
    public void convert(ViewHolder holder, IndexTuiJianBean.DataBean dataBean, int position) {
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = dataBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            String decIcon = URLDecoder.decode(icon);
            GlideUtil.loadBitmap(mContext, ivIcon, decIcon);
        }else {
            // Clearing stops a recycled row from keeping the previous row's icon.
            ivIcon.setImageDrawable(null);
        }
        TextView tvTitle = holder.getView(R.id.tv_title);
        String title = dataBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(URLDecoder.decode(title));
        } else {
            tvTitle.setText("");
        }
        //广告
        LinearLayout llAdContainer = holder.getView(R.id.ll_ad_container);
        // Every existing ad view is hidden before binding; any beyond the current list size stay
        // hidden.
        int intAdChildCount = llAdContainer.getChildCount();
        if (intAdChildCount > 0) {
            for (int j = 0; j < intAdChildCount; j++) {
                View child = llAdContainer.getChildAt(j);
                child.setVisibility(View.GONE);
            }
        }
        List<AdBean> adlist = dataBean.getAdlist();
        // A null or empty ad list leaves all entries hidden.
        if (adlist != null && adlist.size() > 0) {
            for (int i = 0; i < adlist.size(); i++) {
                View inflate = null;
                // Reuses child i when present, else inflates and appends: 4 children and 2 ads
                // show children 0 and 1 and leave 2 and 3 hidden.
                if (i < intAdChildCount) {
                    inflate = llAdContainer.getChildAt(i);
                    inflate.setVisibility(View.VISIBLE);
                } else {
                    inflate = View.inflate(mContext, R.layout.view_index_tuijian_item, null);
                    llAdContainer.addView(inflate);
                }
                AdBean adBean = adlist.get(i);
                LinearLayout llAdItem = inflate.findViewById(R.id.ll_ad_item);
                final String adclick = adBean.getClick();
                // The listener is replaced on each bind and captures this entry's click string.
                llAdItem.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        // A null or empty click string makes the tap a no-op.
                        if (TextUtils.isEmpty(adclick)) {
                            return;
                        }
                        String decAdclick = URLDecoder.decode(adclick);
                        // Gson throws JsonSyntaxException here if the decoded text is not valid
                        // JSON for ClickBean.
                        ClickBean adAdclickBean = mGson.fromJson(decAdclick, ClickBean.class);
                        ClickUtil.click(mContext, adAdclickBean);
                    }
                });
                //广告图标
                ImageView ivAdIcon = inflate.findViewById(R.id.iv_ad_icon);
                String imgurl = adBean.getImgurl();
                if (!TextUtils.isEmpty(imgurl)) {
                    String decImgurl = URLDecoder.decode(imgurl);
                    //简单处理成正方形
                    int intSize = ScreenUtils.getFitScreenSizeDp2Px(mContext,80f);
                    int intRoundRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext,19f);
                    // Icon loaded as an 80-unit square with 19-unit corners, both converted to
                    // pixels.
                    GlideUtil.loadRoundBitmap(mContext, ivAdIcon, decImgurl, intRoundRadius, intSize);
                }else {
                    ivAdIcon.setImageDrawable(null);
                }
                //标题
                TextView tvAdTitle = inflate.findViewById(R.id.tv_ad_title);
                String adname = adBean.getAdname();
                if (!TextUtils.isEmpty(adname)) {
                    String decAdname = URLDecoder.decode(adname);
                    tvAdTitle.setText(decAdname);
                }else {
                    tvAdTitle.setText("");
                }
                //标签区域
                final FlowLayout flowLayout = inflate.findViewById(R.id.flowlayout);
                flowLayout.setmIntMaxRows(1);
                // Tag views follow the same pattern as ad entries: all are hidden, then reused
                // from the front or newly created.
                int intTagsChildCount = flowLayout.getChildCount();
                if (intTagsChildCount > 0) {
                    for (int j = 0; j < intTagsChildCount; j++) {
                        View child = flowLayout.getChildAt(j);
                        child.setVisibility(View.GONE);
                    }
                }
                String gameissue = adBean.getGameissue();
                if (!TextUtils.isEmpty(gameissue)) {
                    String decGameissue = URLDecoder.decode(gameissue);
                    // Each comma-separated piece is one tag, e.g. "x,y" gives two; trailing empty
                    // pieces are dropped by String.split.
                    String[] split = decGameissue.split(",");
                    for (int j = 0; j < split.length; j++) {
                        String tag = split[j];
                        TextView textView = null;
                        if (j < intTagsChildCount) {
                            textView = (TextView) flowLayout.getChildAt(j);
                        } else {
                            textView = new TextView(mContext);
                            flowLayout.addView(textView);
                        }
                        // Styling is reapplied each time because a reused view may have been
                        // created for another entry.
                        textView.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mContext,6f),0,
                                ScreenUtils.getFitScreenSizeDp2Px(mContext,6f),0);
                        textView.setVisibility(View.VISIBLE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.getFitScreenSizeDp2Px(mContext,10f));
                        textView.setTextColor(Color.parseColor("#9fa3ac"));
                        textView.setGravity(Gravity.CENTER);
                        textView.setIncludeFontPadding(false);
                        // The cast relies on FlowLayout giving children MarginLayoutParams; a new
                        // TextView only has params after addView, so the add comes first.
                        ViewGroup.MarginLayoutParams lpText = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                        lpText.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lpText.height = ScreenUtils.getFitScreenSizeDp2Px(mContext,15f);
                        lpText.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext,8f);
                        textView.setLayoutParams(lpText);
                        textView.setText(tag);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext,1f));
                        gd.setColor(Color.parseColor("#f1f5f8"));
                        textView.setBackground(gd);
                    }
                }
                //简介
                TextView tvAdIntro = inflate.findViewById(R.id.tv_ad_intro);
                // One full-width character's width in the intro paint, the unit for the padding
                // below.
                float textWidth = tvAdIntro.getPaint().measureText("我");
                String tname = "";
                if (TextUtils.isEmpty(adBean.getTname())) {
                    tname = "";
                } else {
                    tname = URLDecoder.decode(adBean.getTname());
                }
                String serverluntime = "";
                if (TextUtils.isEmpty(adBean.getServerluntime())) {
                    serverluntime = "";
                } else {
                    serverluntime = URLDecoder.decode(adBean.getServerluntime());
                }
                // The intro is tname, three non-breaking spaces, then serverluntime in a colour;
                // both parts may be empty.
                String strAdIntro = tname + "&nbsp&nbsp&nbsp<font color=#fc755f>" + serverluntime + "</font>";
                tvAdIntro.setText(Html.fromHtml(strAdIntro));
                FrameLayout flIntro = inflate.findViewById(R.id.fl_ad_intro);
                if (TextUtils.isEmpty(tname)) {
                    // With no tname, a left padding of two character widths is applied, e.g. 2 *
                    // 28 px = 56 px.
                    flIntro.setPadding((int) (textWidth * 2), 0, 0, 0);
                } else {
                    // Resetting to zero keeps a reused entry from carrying an earlier padding.
                    flIntro.setPadding(0, 0, 0, 0);
                }
                //标图
                String gametag = "";
                if (TextUtils.isEmpty(adBean.getGametag())) {
                    gametag = "";
                } else {
                    gametag = URLDecoder.decode(adBean.getGametag());
                }
                ImageView ivAdTag = inflate.findViewById(R.id.iv_ad_tag);
                if (!TextUtils.isEmpty(gametag)) {
                    GlideUtil.loadBitmap(mContext, ivAdTag, gametag);
                } else {
                    // Cleared so a reused entry shows no stale tag image.
                    ivAdTag.setImageDrawable(null);
                }
            }
        }
    }
}
