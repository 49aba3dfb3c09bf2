/*
 * Binds each AdBean to one row of a results list, with a spacer shown above the first row only.
 * The icon, name, issue tags, intro line and tag image are filled from URL-encoded fields that are
 * decoded first. A tap parses the encoded click field into a ClickBean with Gson and hands it to
 * ClickUtil. Because the base adapter reuses row views, every branch below either sets or clears
 * its view so no state leaks between items.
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

public class SearchTaskAdapter extends CommonAdapter<AdBean> {

    /**
     * A single Gson instance is used by every row listener. JSON is parsed only when a row is
     * tapped.
     */
    private Gson mGson = new Gson();

    public SearchTaskAdapter(Context context, int layoutId, List<AdBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AdBean bean, int position) {

        View view_top_jiange = holder.getView(R.id.view_top_jiange);
        // Only position 0 shows the top spacer. Setting GONE on every other position matters
        // because a reused view may have been position 0 earlier.
        if(position==0){
            view_top_jiange.setVisibility(View.VISIBLE);
        }else{
            view_top_jiange.setVisibility(View.GONE);
        }

        FrameLayout fl_item = holder.getView(R.id.fl_item);
        // Captured as final so each listener keeps its own item's click string. A null or empty
        // value makes the tap return without action.
        final String adclick = bean.getClick();
        fl_item.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (TextUtils.isEmpty(adclick)) {
                    return;
                }
                ClickBean clickBean = mGson.fromJson(URLDecoder.decode(adclick), ClickBean.class);
                ClickUtil.click(mContext, clickBean);
            }
        });

        ImageView iv_ad_icon = holder.getView(R.id.iv_ad_icon);
        String imgurl = bean.getImgurl();
        if (!TextUtils.isEmpty(imgurl)) {
            // Radius 19 and size 80 go through ScreenUtils' dp conversion, the same as
            // RankAdapter's icon.
            int intRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 19);
            int intIvIconSize = ScreenUtils.getFitScreenSizeDp2Px(mContext, 80);
            GlideUtil.loadRoundBitmap(mContext, iv_ad_icon, URLDecoder.decode(imgurl), intRadius, intIvIconSize);
        } else {
            // Clearing the drawable prevents a reused row from showing the previous item's icon.
            iv_ad_icon.setImageDrawable(null);
        }

        TextView iv_adname = holder.getView(R.id.iv_adname);
        String adname = bean.getAdname();
        if (!TextUtils.isEmpty(adname)) {
            iv_adname.setText(URLDecoder.decode(adname));
        } else {
            iv_adname.setText("");
        }

        FlowLayout flowlayout = holder.getView(R.id.flowlayout);
        flowlayout.setmIntMaxRows(1);
        int intChildCount = flowlayout.getChildCount();
        // Hide every existing tag before filling in this item's tags. The FlowLayout's child count
        // only grows, because children are added and never removed.
        for (int i = 0; i < intChildCount; i++) {
            flowlayout.getChildAt(i).setVisibility(View.GONE);
        }

        String gameissue = bean.getGameissue();
        if (!TextUtils.isEmpty(gameissue)) {
            // For example, a decoded value of "new,hot" reuses the first two children if present
            // and creates the missing ones otherwise. A single value without commas yields one
            // tag.
            String[] splitArray = URLDecoder.decode(gameissue).split(",");
            for (int i = 0; i < splitArray.length; i++) {
                String s = splitArray[i];
                TextView tagTextView;
                if (i < intChildCount) {
                    tagTextView = (TextView) flowlayout.getChildAt(i);
                } else {
                    tagTextView = new TextView(mContext);
                    flowlayout.addView(tagTextView);
                }
                tagTextView.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mContext, 6), 0, ScreenUtils.getFitScreenSizeDp2Px(mContext, 6), 0);
                tagTextView.setVisibility(View.VISIBLE);
                tagTextView.setGravity(Gravity.CENTER);
                tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(mContext, 10));
                tagTextView.setTextColor(Color.parseColor("#9fa3ac"));
                tagTextView.setGravity(Gravity.CENTER);
                tagTextView.setIncludeFontPadding(false);

                // This cast needs the FlowLayout to supply MarginLayoutParams to every child,
                // including ones just added. The height is fixed at 15 (converted) and the right
                // margin separates the tags.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagTextView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ScreenUtils.getFitScreenSizeDp2Px(mContext, 15);
                layoutParams.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext, 8);
                tagTextView.setLayoutParams(layoutParams);

                tagTextView.setText(s);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 1));
                gradientDrawable.setColor(Color.parseColor("#f1f5f8"));
                tagTextView.setBackground(gradientDrawable);
            }
        }

        TextView tv_ad_intro = holder.getView(R.id.tv_ad_intro);

        // The glyph is measured with this TextView's paint so the reserved space scales with its
        // text size. If the glyph is 12px wide, the padding becomes 24px.
        float textWidth = tv_ad_intro.getPaint().measureText("我");
        String strTname="";
        if(TextUtils.isEmpty(bean.getTname())) {
            strTname = "";
        } else {
            strTname = URLDecoder.decode(bean.getTname());
        }
        String strServerluntime = "";
        if(TextUtils.isEmpty(bean.getServerluntime())) {
            strServerluntime = "";
        } else {
            strServerluntime = URLDecoder.decode(bean.getServerluntime());
        }
        // The tname, spacing entities and the server time in a coloured font span form one HTML
        // string. An empty value simply drops out of it.
        tv_ad_intro.setText(Html.fromHtml(strTname+"&nbsp&nbsp&nbsp<font color=#fc755f>"+strServerluntime+"</font>"));
        FrameLayout fl_ad_intro = holder.getView(R.id.fl_ad_intro);
        if(TextUtils.isEmpty(strTname)){//如果tname为空，则需要给textview留两个我的位置
            fl_ad_intro.setPadding((int) (textWidth*2),0,0,0);
        }else{
            fl_ad_intro.setPadding(0,0,0,0);
        }

        String gametag = "";
        if(TextUtils.isEmpty(bean.getGametag())){
            gametag = "";
        }else{
            gametag = URLDecoder.decode(bean.getGametag());
        }
        ImageView iv_ad_tag = holder.getView(R.id.iv_ad_tag);
        // An image loads only when the decoded gametag is non-empty. Otherwise the view is cleared
        // for reuse.
        if(!TextUtils.isEmpty(gametag)) {
            GlideUtil.loadBitmap(mContext, iv_ad_tag, gametag);
        }else{
            iv_ad_tag.setImageDrawable(null);
        }
    }

}
