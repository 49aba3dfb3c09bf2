/*
 * Binds each BannerBean into a carousel page: a rounded image, an optional bottom panel, a tap
 * handler, title and intro text, a one-row strip of dark tag chips, a tag image and a row of page
 * dots. The constructor's radius is applied to the image corners, the card corners and the blur
 * strip's height, so all three line up. Text fields are URL-decoded and cleared when empty,
 * because pages are recycled. Every page draws the dots for the whole data list, widening and
 * lightening the dot at its own position.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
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

import com.github.mmin18.widget.RealtimeBlurView;
import com.google.gson.Gson;
import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.BannerBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.LayoutParamsUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.FitSizeImageView;
import com.lz.zhekougame.view.FlowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class IndexBannerAdapter extends CommonAdapter<BannerBean> {

    private int mIntWidth;
    private int mIntHeight;
    private int mIntRadius;
    /**
     * Shared by all pages' click handlers to parse the decoded click JSON.
     */
    private Gson mGson;
    /**
     * width and height are the image load size; radius is the corner radius applied to the image,
     * the card and the blur strip.
     */
    public IndexBannerAdapter(Context context, int layoutId, List<BannerBean> datas,int width,int height,int radius) {
        super(context, layoutId, datas);
        mIntWidth = width;
        mIntHeight = height;
        mIntRadius = radius;
        mGson = new Gson();
    }

    @Override
    protected void convert(ViewHolder holder, BannerBean bannerBean, int position) {
        //轮播图imageview
        FitSizeImageView ivItem = holder.getView(R.id.iv_item);
        // The grey background is what shows while the view has no image drawable.
        ivItem.setBackgroundColor(Color.parseColor("#f5f6f8"));
        ivItem.setCornerRadius(mIntRadius);
        String img = bannerBean.getImg();
        if(!TextUtils.isEmpty(img)) {
            // All four corners use the same radius, and the image is requested at the
            // constructor's width and height.
            GlideUtil.loadFourRoundBitmap(mContext, ivItem, URLDecoder.decode(img),
                    mIntRadius, mIntRadius, mIntRadius, mIntRadius, mIntWidth, mIntHeight);
        } else {
            ivItem.setImageDrawable(null);
        }
        FrameLayout flBottomDes = holder.getView(R.id.fl_bottom_des);
        // Only the exact string "1" shows the panel; null or any other value hides it. Calling
        // equals on the literal needs no null check.
        if("1".equals(bannerBean.getIslayer())) {
            flBottomDes.setVisibility(View.VISIBLE);
        } else {
            flBottomDes.setVisibility(View.GONE);
        }
        FrameLayout flItem = holder.getView(R.id.fl_item);
        final String click = bannerBean.getClick();
        flItem.setOnClickListener(new CustClickListener(){
            @Override
            protected void onViewClick(View view) {
                if(TextUtils.isEmpty(click)) {
                    return;
                }
                // Uses the same path as the ad list: URL-decode, parse with Gson into a ClickBean,
                // then hand it to ClickUtil.
                ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                ClickUtil.click(mContext,clickBean);
            }
        });

        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(mIntRadius);
        RealtimeBlurView rbvBottom = holder.getView(R.id.blurview_top_raoids);
        // The blur strip spans the full width and is exactly one corner radius tall.
        LayoutParamsUtil.setFrameLayoutParams(rbvBottom,FrameLayout.LayoutParams.MATCH_PARENT,
                mIntRadius,null);
        TextView tvAdname = holder.getView(R.id.tv_adname);
        String title = bannerBean.getTitle();
        if(!TextUtils.isEmpty(title)) {
            tvAdname.setText(URLDecoder.decode(title));
        } else {
            tvAdname.setText("");
        }
        TextView tvDes = holder.getView(R.id.tv_des);
        String intro = bannerBean.getIntro();
        if(!TextUtils.isEmpty(intro)) {
            tvDes.setText(URLDecoder.decode(intro));
        } else {
            tvDes.setText("");
        }
        //tag container
        FlowLayout flowLayout = holder.getView(R.id.flowlayout);
        flowLayout.setmIntMaxRows(1);
        // Uses the same chip reuse as the ad list. The count is taken before anything is added,
        // all chips are hidden, then the first split.length chips are restyled and extra ones
        // appended.
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            flowLayout.getChildAt(i).setVisibility(View.GONE);
        }
        String tag = bannerBean.getTag();
        if(!TextUtils.isEmpty(tag)) {
            String decodeStr = URLDecoder.decode(tag);
            String[] split = decodeStr.split(",");
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                TextView tvIssue;
                if(i < childCount) {
                    tvIssue = (TextView) flowLayout.getChildAt(i);
                } else {
                    tvIssue = new TextView(mContext);
                    flowLayout.addView(tvIssue);
                }
                tvIssue.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mContext,4),0,
                        ScreenUtils.getFitScreenSizeDp2Px(mContext,4),0);
                tvIssue.setVisibility(View.VISIBLE);
                tvIssue.setGravity(Gravity.CENTER);
                tvIssue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ScreenUtils.getFitScreenSizeDp2Px(mContext,13));
                tvIssue.setTextColor(Color.parseColor("#ffffff"));
                tvIssue.setGravity(Gravity.CENTER);
                tvIssue.setIncludeFontPadding(false);
                // New chips receive layout params from addView above; the cast needs the
                // FlowLayout to supply MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvIssue.getLayoutParams();
                lp.width = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
                lp.height = ScreenUtils.getFitScreenSizeDp2Px(mContext,16.5f);
                lp.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext,10);
                tvIssue.setLayoutParams(lp);
                // Unlike the ad list, each tag here is parsed as HTML, so markup inside a tag is
                // rendered rather than shown as text.
                tvIssue.setText(Html.fromHtml(s));
                GradientDrawable normalDr = new GradientDrawable();
                normalDr.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext,1));
                normalDr.setColor(Color.parseColor("#1a1a1a"));
                tvIssue.setBackground(normalDr);
            }
        }

        String gametag = bannerBean.getGametag();
        ImageView ivAdTag = holder.getView(R.id.iv_ad_tag);
        if(!TextUtils.isEmpty(gametag)) {
            GlideUtil.loadBitmap(mContext,ivAdTag, URLDecoder.decode(gametag));
        } else {
            ivAdTag.setImageDrawable(null);
        }

        //底部indicator
        LinearLayout llIndicator = holder.getView(R.id.ll_indicator);
        // Existing dots are counted and hidden first, so a page reused from a longer list shows no
        // extra dots.
        int indicatorCounts = llIndicator.getChildCount();
        for (int i = 0; i < indicatorCounts; i++) {
            View child = llIndicator.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        int height = ScreenUtils.getFitScreenSizeDp2Px(mContext,4);
        int margin = ScreenUtils.getFitScreenSizeDp2Px(mContext,2);
        int width = ScreenUtils.getFitScreenSizeDp2Px(mContext,13);

        int theColor = Color.parseColor("#d7d3d3");
        int otherColor = Color.parseColor("#9a9797");
        // There is one dot per banner in the whole list. With 4 banners at position 2, dots 0-3
        // show: dot 2 is 13 wide in #d7d3d3, and the others are 4 by 4 in #9a9797.
        for (int i = 0; i < getDatas().size(); i++) {
            View view;
            if(i < indicatorCounts) {
                view = llIndicator.getChildAt(i);
            } else {
                view = new View(mContext);
                llIndicator.addView(view);
            }
            view.setVisibility(View.VISIBLE);
            GradientDrawable dr = new GradientDrawable();
            // A radius of half the height makes the ends fully round: a circle for the square dots
            // and a pill for the wide one.
            dr.setCornerRadius(height*1f/2f);
            // LinearLayout.addView gives a new view LinearLayout.LayoutParams, which this cast
            // relies on.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.height = height;
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            if(position == i) {
                lp.width = width;
                dr.setColor(theColor);
            } else {
                lp.width = height;
                dr.setColor(otherColor);
            }
            view.setBackground(dr);
            view.setLayoutParams(lp);
        }
    }

}
