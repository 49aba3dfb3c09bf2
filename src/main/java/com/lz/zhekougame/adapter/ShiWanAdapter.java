/*
 * Binds one ad record per list row: an icon, a name, a single row of status labels, an intro line,
 * an optional event row and a tag image. Every text field is URL-decoded before use. The click
 * field is decoded and then parsed by Gson into a ClickBean, which ClickUtil handles on tap. Views
 * are recycled, so each branch resets whatever it does not fill; otherwise an earlier row's data
 * would still show.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.TimeFormatUtil;
import com.lz.zhekougame.view.FlowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class ShiWanAdapter extends CommonAdapter<AdBean> {

    /**
     * One Gson instance per adapter, shared by every row's click listener.
     */
    private Gson mGson;

    public ShiWanAdapter(Context context, int layoutId, List<AdBean> datas) {
        super(context, layoutId, datas);

        mGson = new Gson();
    }

    @Override
    protected void convert(ViewHolder holder, AdBean adBean, int position) {
        View viewTopMargin = holder.getView(R.id.view_top_margin);
        // Only the first row shows the top spacer. The else branch is needed because a holder
        // recycled from row 0 can be bound at another position.
        if (position == 0) {
            viewTopMargin.setVisibility(View.VISIBLE);
        } else {
            viewTopMargin.setVisibility(View.GONE);
        }

        FrameLayout flItem = holder.getView(R.id.fl_item);
        // Captured as final so the listener reads this row's value. A new listener replaces the
        // old one on every bind, so a recycled view never fires an earlier row's click.
        final String adclick = adBean.getClick();
        flItem.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {

                // A row with no click data does nothing on tap.
                if (TextUtils.isEmpty(adclick)) return;
                ClickBean clickBean = mGson.fromJson(URLDecoder.decode(adclick), ClickBean.class);
                ClickUtil.click(mContext, clickBean);
            }
        });

        ImageView ivAdIcon = holder.getView(R.id.iv_ad_icon);
        String imgurl = adBean.getImgurl();
        if (!TextUtils.isEmpty(imgurl)) {
            // Both values are given in dp and converted to pixels: 19 dp corners on an 80 dp icon.
            int intRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 19);
            int intIvIconSize = ScreenUtils.getFitScreenSizeDp2Px(mContext, 80);
            GlideUtil.loadRoundBitmap(mContext, ivAdIcon, URLDecoder.decode(imgurl), intRadius, intIvIconSize);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous icon.
            ivAdIcon.setImageDrawable(null);
        }


        TextView tvAdname = holder.getView(R.id.iv_adname);
        String adname = adBean.getAdname();
        if (!TextUtils.isEmpty(adname)) {
            tvAdname.setText(URLDecoder.decode(adname));
        } else {
            tvAdname.setText("");
        }


        FlowLayout flowlayout = holder.getView(R.id.flowlayout);
        // All existing label views are hidden first. The first ones are then reused and extra ones
        // appended, so a row with fewer labels than before leaves the rest hidden.
        flowlayout.setmIntMaxRows(1);
        int childCount = flowlayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            flowlayout.getChildAt(i).setVisibility(View.GONE);
        }

        //状态
        String gameissue = adBean.getGameissue();
        if (!TextUtils.isEmpty(gameissue)) {
            String urlDecodeState = URLDecoder.decode(gameissue);
            // The decoded value is comma-separated; for example "A,B,C" yields three labels.
            String[] strArray = urlDecodeState.split(",");
            for (int i = 0; i < strArray.length; i++) {
                String s = strArray[i];
                TextView textView;
                // childCount was read before any addView, so only views that existed when the bind
                // started are reused. The rest are created here and stay in the layout for later
                // binds.
                if (i < childCount) {
                    textView = (TextView) flowlayout.getChildAt(i);
                } else {
                    textView = new TextView(mContext);
                    flowlayout.addView(textView);
                }

                textView.setVisibility(View.VISIBLE);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(mContext, 12));
                textView.setTextColor(Color.parseColor("#3a9bf6"));
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);

                // The cast requires the FlowLayout to give its children MarginLayoutParams. The 9
                // dp right margin spaces the labels apart.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                layoutParams.width = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext, 9);
                textView.setLayoutParams(layoutParams);

                textView.setText(s);
            }
        }

        TextView tvAdIntro = holder.getView(R.id.tv_ad_intro);
        // The intro is built as an HTML string: the tag, then a bold bullet with the remaining
        // count, then the server time in a coloured span after a separator.
        String tagtime = "";
        String serverluntime = adBean.getServerluntime();
        if (!TextUtils.isEmpty(serverluntime)) {
            tagtime += URLDecoder.decode(serverluntime);
        }

        String adtext = "";
        String tag = adBean.getTag();
        if (!TextUtils.isEmpty(tag)) {
            adtext += URLDecoder.decode(tag);
        }
        String stoptime = adBean.getStoptime();
        if (!TextUtils.isEmpty(stoptime)) {
            // stoptime is parsed as a long and compared with the current time in seconds. Element
            // 0 of the TimeFormatUtil result is placed between 剩 and 天.
            adtext += " <b>·</b> 剩"+TimeFormatUtil.getDaysHoursMinutes(System.currentTimeMillis() / 1000, Long.parseLong(stoptime))[0]+"天";
        }

        // Example: tag "X", a count of 3 and server time "Y" give "X · 剩3天 | Y", with Y coloured.
        // With no tag and no stoptime, only the coloured Y shows. With none of the three, the text
        // is empty.
        if (!TextUtils.isEmpty(tagtime)) {
            if (!TextUtils.isEmpty(adtext)) {
                adtext += "&nbsp&nbsp|&nbsp&nbsp<font color=#fc755f>" + tagtime + "</font>";
            } else {
                adtext += "<font color=#fc755f>" + tagtime + "</font>";
            }
        }
        tvAdIntro.setText(Html.fromHtml(adtext));

        LinearLayout llLi = holder.getView(R.id.ll_li);
        TextView tvLi = holder.getView(R.id.tv_li);
        String fdevent = adBean.getFdevent();
        if (!TextUtils.isEmpty(fdevent)) {
            llLi.setVisibility(View.VISIBLE);
            tvLi.setText(URLDecoder.decode(fdevent));
        } else {
            // INVISIBLE rather than GONE keeps the row the same height whether or not an event
            // text exists.
            llLi.setVisibility(View.INVISIBLE);
            tvLi.setText("");
        }

        String adtag = "";
        String gametag = adBean.getGametag();
        if (!TextUtils.isEmpty(gametag)) {
            // The decoded gametag is used as the image URL for the tag icon.
            adtag = URLDecoder.decode(gametag);
        }

        ImageView ivAdImg = holder.getView(R.id.iv_ad_tag);
        if (!TextUtils.isEmpty(adtag)) {
            GlideUtil.loadBitmap(mContext, ivAdImg, adtag);
        } else {
            ivAdImg.setImageDrawable(null);
        }
    }
}
