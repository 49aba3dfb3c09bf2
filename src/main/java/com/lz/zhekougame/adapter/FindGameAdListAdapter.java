/*
 * Binds each AdBean into a recycled list row: a tap handler, a rounded icon, the name, a one-row
 * strip of tag chips, an intro line and a tag image. Every text field arrives URL-encoded and is
 * decoded before use. Empty fields clear their view, because a recycled row would otherwise keep
 * the previous ad's content. Tag chips reuse the TextViews already inside the FlowLayout: all are
 * hidden first, then as many as needed are restyled, and any extra ones are created.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.FlowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class FindGameAdListAdapter extends CommonAdapter<AdBean> {

    /**
     * Shared by every row's click handler to parse the decoded click JSON; created once in the
     * constructor.
     */
    private Gson mGson;
    public FindGameAdListAdapter(Context context, int layoutId, List<AdBean> datas) {
        super(context, layoutId, datas);
        mGson = new Gson();
    }

    @Override
    protected void convert(ViewHolder holder, AdBean adBean, int position) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        // Captured as final so the listener reads this row's value. Binding again replaces the
        // listener, so a recycled row never fires a stale item's click.
        final String click = adBean.getClick();
        llItem.setOnClickListener(new CustClickListener(){
            @Override
            protected void onViewClick(View view) {
                // A null or empty click string makes a tap do nothing.
                if(TextUtils.isEmpty(click)) {
                    return;
                }
                // The string is URL-decoded first, then parsed as JSON into a ClickBean that
                // ClickUtil acts on.
                ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                ClickUtil.click(mContext, clickBean);
            }
        });
        ImageView ivAdIcon = holder.getView(R.id.iv_ad_icon);
        String imgurl = adBean.getImgurl();
        if(!TextUtils.isEmpty(imgurl)) {
            // Both the corner radius of 19 and the load size of 80 go through the screen-fit
            // dp-to-px helper.
            int radius = ScreenUtils.getFitScreenSizeDp2Px(mContext,19f);
            int imgSize = ScreenUtils.getFitScreenSizeDp2Px(mContext,80f);
            GlideUtil.loadRoundBitmap(mContext,ivAdIcon,URLDecoder.decode(imgurl),radius,imgSize);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous ad's icon.
            ivAdIcon.setImageDrawable(null);
        }
        TextView tvAdName = holder.getView(R.id.iv_adname);
        String adname = adBean.getAdname();
        if(!TextUtils.isEmpty(adname)) {
            tvAdName.setText(URLDecoder.decode(adname));
        } else {
            tvAdName.setText("");
        }
        //tag container
        FlowLayout flowLayout = holder.getView(R.id.flowlayout);
        flowLayout.setmIntMaxRows(1);
        // Counted before any views are added, so indices below childCount are existing chips to
        // reuse and the rest are new. For example, with 3 existing chips and tags "a,b,c,d,e",
        // chips 0-2 are restyled and two new TextViews are appended.
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Hiding every existing chip first keeps surplus chips gone. With 4 chips and 2 tags,
            // chips 2 and 3 stay hidden.
            flowLayout.getChildAt(i).setVisibility(View.GONE);
        }
        String gameissue = adBean.getGameissue();
        if(!TextUtils.isEmpty(gameissue)) {
            String decodeStr = URLDecoder.decode(gameissue);
            // String.split drops trailing empty pieces, so "a,b," gives two chips.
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
                tvIssue.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mContext,6),0,
                        ScreenUtils.getFitScreenSizeDp2Px(mContext,6),0);
                tvIssue.setVisibility(View.VISIBLE);
                tvIssue.setGravity(Gravity.CENTER);
                tvIssue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ScreenUtils.getFitScreenSizeDp2Px(mContext,10));
                tvIssue.setTextColor(Color.parseColor("#9fa3ac"));
                tvIssue.setGravity(Gravity.CENTER);
                tvIssue.setIncludeFontPadding(false);

                // A new TextView gets layout params only when addView runs, which is why it is
                // added above. The cast then needs the FlowLayout to supply MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvIssue.getLayoutParams();
                lp.width = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
                lp.height = ScreenUtils.getFitScreenSizeDp2Px(mContext,15);
                lp.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext,8);
                tvIssue.setLayoutParams(lp);
                tvIssue.setText(s);
                GradientDrawable normalDr = new GradientDrawable();
                normalDr.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext,1));
                normalDr.setColor(Color.parseColor("#f1f5f8"));
                tvIssue.setBackground(normalDr);
            }
        }
        TextView tvAdIntro = holder.getView(R.id.tv_ad_intro);
        Paint paint = tvAdIntro.getPaint();
        // Width of one wide character in the intro's own paint, used below as the unit for the
        // indent.
        float oneTextWidth = paint.measureText("我");
        String gametname = "";
        if(!TextUtils.isEmpty(adBean.getTname())) {
            gametname = URLDecoder.decode(adBean.getTname());
        }
        String serverluntime = "";
        if(!TextUtils.isEmpty(adBean.getServerluntime())) {
            serverluntime = URLDecoder.decode(adBean.getServerluntime());
        }
        // Rendered as HTML so serverluntime is drawn in #fc755f. The &nbsp entities keep three
        // spaces that HTML would otherwise collapse. Both values are read as markup.
        tvAdIntro.setText(Html.fromHtml(gametname+"&nbsp&nbsp&nbsp<font color=#fc755f>" +
                serverluntime+"</font>"));
        FrameLayout flAdIntro = holder.getView(R.id.fl_ad_intro);
        // Padding is set in both branches because a recycled row keeps whatever padding an earlier
        // item left. With no game name, the intro is shifted right by two character widths.
        if(TextUtils.isEmpty(gametname)) {
            flAdIntro.setPadding((int)(oneTextWidth*2),0,0,0);
        } else {
            flAdIntro.setPadding(0,0,0,0);
        }
        String gametag = "";
        if(!TextUtils.isEmpty(adBean.getGametag())) {
            gametag = URLDecoder.decode(adBean.getGametag());
        }
        ImageView ivAdTag = holder.getView(R.id.iv_ad_tag);
        if(!TextUtils.isEmpty(gametag)) {
            // gametag was already decoded above, so it goes straight to the loader.
            GlideUtil.loadBitmap(mContext,ivAdTag,gametag);
        } else {
            ivAdTag.setImageDrawable(null);
        }
    }

}
