/*
 * Binds one home-recommendation list row whose ptype is "1", acting as one delegate of a
 * multi-type RecyclerView adapter: isForViewType selects the row, getItemViewLayoutId supplies its
 * layout and convert fills it. convert works in order: the header (click, title, HTML intro,
 * icon), then an optional large banner built from the first BannerBean, then one ad entry per
 * AdBean in the row's ad list. Every text and image field arrives URL-encoded and is decoded
 * before use. Every click payload is decoded, parsed by Gson into a ClickBean and handed to
 * ClickUtil. Row views are recycled, so each branch either sets a value or clears it, and surplus
 * child views are hidden and reused rather than removed.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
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
import com.lz.zhekougame.bean.BannerBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.IndexTuiJianBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.LayoutParamsUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.FlowLayout;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * Description : 首页推荐-非热门
 */
public class TuiJianItemNormalAdapter implements ItemViewDelegate<IndexTuiJianBean.DataBean> {

    /**
     * Context used to measure the screen, inflate ad items, create tag views, load images and pass
     * to ClickUtil.
     */
    private Context mContext;
    /**
     * One Gson instance, shared by every click listener this delegate creates, that parses decoded
     * click JSON into ClickBean.
     */
    private Gson mGson;
    /**
     * Pixel width used both to size the banner image's height and as the target width when loading
     * it; computed once in the constructor.
     */
    private int mIntBigPicWidth;


    public TuiJianItemNormalAdapter(Context context) {
        mContext = context;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // On a tablet only 80% of the screen width counts, e.g. 1600 px becomes 1280 px.
        if (ScreenUtils.isPad(mContext)) {
            //平板
            screenWidth = (int) (screenWidth * 0.8f);
        }
        // Subtracts 27 on each side, converted through getFitScreenSizeDp2Px; if 54 converts to
        // 162 px, a 1080 px screen gives 918 px.
        mIntBigPicWidth = screenWidth - ScreenUtils.getFitScreenSizeDp2Px(mContext, 27f * 2f);
        mGson = new Gson();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_index_tuijian_normal;
    }

    @Override
    public boolean isForViewType(IndexTuiJianBean.DataBean item, int position) {
        String ptype = item.getPtype();
        // Comparing from the literal is null-safe, so an item with a null ptype is not claimed by
        // this delegate.
        return "1".equals(ptype);
    }

    @Override
    public void convert(ViewHolder holder, IndexTuiJianBean.DataBean dataBean, int position) {

        LinearLayout llTitle = holder.getView(R.id.ll_title);
        final String click = dataBean.getClick();
        // A new listener replaces the old one on every bind, so each recycled row captures its own
        // click string.
        llTitle.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A null or empty click string makes the tap do nothing.
                if (TextUtils.isEmpty(click)) {
                    return;
                }
                String decClick = URLDecoder.decode(click);
                // Malformed JSON after decoding makes Gson throw a JsonSyntaxException inside the
                // click handler.
                ClickBean clickBean = mGson.fromJson(decClick, ClickBean.class);
                ClickUtil.click(mContext, clickBean);
            }
        });
        //标题
        TextView tvTitle = holder.getView(R.id.tv_title);
        String title = dataBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            String decTitle = URLDecoder.decode(title);
            tvTitle.setText(decTitle);
        } else {
            // Clearing is needed because the TextView may still hold the title of the row it was
            // last bound to.
            tvTitle.setText("");
        }
        //简介
        TextView tvIntro = holder.getView(R.id.tv_intro);
        String intro = dataBean.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            // The decoded intro is parsed as HTML, so markup such as font colours styles the text
            // instead of showing as tags.
            Spanned htmltext = Html.fromHtml(URLDecoder.decode(intro));
            tvIntro.setText(htmltext);
        } else {
            tvIntro.setText("");
        }

        //图标
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = dataBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            String decIcon = URLDecoder.decode(icon);
            GlideUtil.loadBitmap(mContext, ivIcon, decIcon);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous row's icon.
            ivIcon.setImageDrawable(null);
        }

        //大图推荐
        LinearLayout llBigTuijian = holder.getView(R.id.ll_big_tuijian);
        LinearLayout llBigTuijianClickArea = holder.getView(R.id.ll_big_tuijian_click_area);
        ImageView ivTuijianBigPic = holder.getView(R.id.iv_tuijian_big_pic);
        //游戏图标
        ImageView ivBigTuijianIcon = holder.getView(R.id.iv_big_tuijian_icon);
        //游戏角标
        ImageView ivBigTuijianTag = holder.getView(R.id.iv_big_tuijian_tag);
        //游戏名
        TextView tvBigTuijianTitle = holder.getView(R.id.tv_big_tuijian_title);
        //游戏简介
        TextView tvBigTuijianIntro = holder.getView(R.id.tv_big_tuijian_intro);

        List<BannerBean> bannerList = dataBean.getBanner();
        // A null or empty banner list hides the whole banner block.
        if (bannerList != null && bannerList.size() > 0) {
            //有大图推荐
            llBigTuijian.setVisibility(View.VISIBLE);
            // Only the first banner is shown; any further entries are ignored.
            BannerBean bannerBean = bannerList.get(0);
            final String click1 = bannerBean.getClick();
            String img = bannerBean.getImg();//大图
            // Missing imgh or imgw fall back to 350 and 750; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            int intPicHeight = TextUtils.isEmpty(bannerBean.getImgh()) ? 350 : Integer.parseInt(bannerBean.getImgh());
            int intPicWidth = TextUtils.isEmpty(bannerBean.getImgw()) ? 750 : Integer.parseInt(bannerBean.getImgw());
            // Keeps the image's aspect ratio at the fixed width. The int product is turned into a
            // float before dividing, so nothing is truncated until the final cast: with width 918
            // and the defaults, 918 * 350 = 321300, / 750 = 428.4, cast to 428.
            int intDmPicHeight = (int) (mIntBigPicWidth * intPicHeight * 1f / intPicWidth);
            // Setting the height before the load starts gives the row its final height while the
            // image is still loading.
            LayoutParamsUtil.setFrameLayoutParams(ivTuijianBigPic, FrameLayout.LayoutParams.MATCH_PARENT, intDmPicHeight, null);
            llBigTuijianClickArea.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (TextUtils.isEmpty(click1)) {
                        return;
                    }
                    String decClick = URLDecoder.decode(click1);
                    ClickBean clickBean = mGson.fromJson(decClick, ClickBean.class);
                    ClickUtil.click(mContext, clickBean);
                }
            });
            if (!TextUtils.isEmpty(img)) {
                String decImg = URLDecoder.decode(img);
                // Same radius for the placeholder background and all four image corners, so their
                // outlines line up.
                int intRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 6f);
                GradientDrawable gd = new GradientDrawable();
                // The grey rounded background shows behind the image while it loads and where it
                // is transparent.
                gd.setColor(Color.parseColor("#f5f6f8"));
                gd.setCornerRadius(intRadius);
                ivTuijianBigPic.setBackground(gd);
                // Loads at exactly the laid-out size, mIntBigPicWidth by intDmPicHeight.
                GlideUtil.loadFourRoundBitmap(mContext, ivTuijianBigPic, decImg, intRadius, intRadius, intRadius, intRadius, mIntBigPicWidth, intDmPicHeight);
            } else {
                ivTuijianBigPic.setImageDrawable(null);
            }
            //广告图标
            String adimg = bannerBean.getAdimg();
            if (!TextUtils.isEmpty(adimg)) {
                String decAdImg = URLDecoder.decode(adimg);
                int intRoundRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 10f);
                //简单处理成正方形
                int intIconSize = ScreenUtils.getFitScreenSizeDp2Px(mContext, 45f);
                // Loaded as a 45-unit square with 10-unit corners, converted to pixels.
                GlideUtil.loadRoundBitmap(mContext, ivBigTuijianIcon, decAdImg, intRoundRadius, intIconSize);
            } else {
                ivBigTuijianIcon.setImageDrawable(null);
            }
            //游戏名
            String title1 = bannerBean.getTitle();
            if (!TextUtils.isEmpty(title1)) {
                String decTitle1 = URLDecoder.decode(title1);
                tvBigTuijianTitle.setText(decTitle1);
            } else {
                tvBigTuijianTitle.setText("");
            }
            //游戏简介
            String intro1 = bannerBean.getIntro();
            if (!TextUtils.isEmpty(intro1)) {
                String decIntro1 = URLDecoder.decode(intro1);
                tvBigTuijianIntro.setText(decIntro1);
            } else {
                tvBigTuijianIntro.setText("");
            }
            //游戏标图
            String gametag = bannerBean.getGametag();
            if (!TextUtils.isEmpty(gametag)) {
                GlideUtil.loadBitmap(mContext, ivBigTuijianTag, URLDecoder.decode(gametag));
            } else {
                ivBigTuijianTag.setImageDrawable(null);
            }
        } else {
            //没有大图推荐
            llBigTuijian.setVisibility(View.GONE);
            // Removing the listener stops the hidden banner area from keeping a click bound for an
            // earlier row.
            llBigTuijianClickArea.setOnClickListener(null);
        }
        //广告
        LinearLayout llAdContainer = holder.getView(R.id.ll_ad_container);
        // Every existing ad view is hidden first; views beyond the current list size stay hidden
        // and are kept for reuse.
        int intAdChildCount = llAdContainer.getChildCount();
        if (intAdChildCount > 0) {
            for (int j = 0; j < intAdChildCount; j++) {
                View child = llAdContainer.getChildAt(j);
                child.setVisibility(View.GONE);
            }
        }
        List<AdBean> adlist = dataBean.getAdlist();
        if (adlist != null && adlist.size() > 0) {

            for (int i = 0; i < adlist.size(); i++) {
                View inflate = null;
                // Reuses child i if it exists, else inflates and appends one: with 5 children and
                // 3 ads, children 0 to 2 are shown and rebound while 3 and 4 stay hidden; with 2
                // children and 4 ads, two are reused and two are inflated.
                if (i < intAdChildCount) {
                    inflate = llAdContainer.getChildAt(i);
                    inflate.setVisibility(View.VISIBLE);
                } else {
                    // With a null parent the item's root layout attributes are not applied;
                    // addView then gives it the container's default layout params.
                    inflate = View.inflate(mContext, R.layout.view_index_tuijian_item, null);
                    llAdContainer.addView(inflate);
                }
                AdBean adBean = adlist.get(i);
                LinearLayout llAdItem = inflate.findViewById(R.id.ll_ad_item);
                final String adclick = adBean.getClick();
                llAdItem.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        if (TextUtils.isEmpty(adclick)) {
                            return;
                        }
                        String decAdclick = URLDecoder.decode(adclick);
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
                    int intSize = ScreenUtils.getFitScreenSizeDp2Px(mContext, 80f);
                    int intRoundRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 19f);
                    // Ad icon loaded as an 80-unit square with 19-unit corners.
                    GlideUtil.loadRoundBitmap(mContext, ivAdIcon, decImgurl, intRoundRadius, intSize);
                } else {
                    ivAdIcon.setImageDrawable(null);
                }
                //标题
                TextView tvAdTitle = inflate.findViewById(R.id.tv_ad_title);
                String adname = adBean.getAdname();
                if (!TextUtils.isEmpty(adname)) {
                    String decAdname = URLDecoder.decode(adname);
                    tvAdTitle.setText(decAdname);
                } else {
                    tvAdTitle.setText("");
                }
                //标签区域
                final FlowLayout flowLayout = inflate.findViewById(R.id.flowlayout);
                flowLayout.setmIntMaxRows(1);
                // Tag views get the same treatment as ad views: all are hidden first, then the
                // first ones are reused and extra ones created.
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
                    // Each comma-separated piece becomes one tag: "a,b" gives two tags, and
                    // String.split drops trailing empty pieces, so "a,b," also gives two.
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
                        // All styling is reapplied on every bind because a reused TextView may
                        // have been created for another row.
                        textView.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mContext, 6f), 0,
                                ScreenUtils.getFitScreenSizeDp2Px(mContext, 6f), 0);
                        textView.setVisibility(View.VISIBLE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(mContext, 10f));
                        textView.setTextColor(Color.parseColor("#9fa3ac"));
                        textView.setGravity(Gravity.CENTER);
                        textView.setIncludeFontPadding(false);
                        // The cast depends on FlowLayout giving its children MarginLayoutParams; a
                        // new TextView has layout params only after addView, which is why it is
                        // added before this line.
                        ViewGroup.MarginLayoutParams lpText = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                        lpText.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lpText.height = ScreenUtils.getFitScreenSizeDp2Px(mContext, 15f);
                        lpText.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext, 8f);
                        textView.setLayoutParams(lpText);
                        textView.setText(tag);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 1f));
                        gd.setColor(Color.parseColor("#f1f5f8"));
                        textView.setBackground(gd);
                    }
                }
                //简介
                TextView tvAdIntro = inflate.findViewById(R.id.tv_ad_intro);
                // Width of one full-width character in the intro's paint, used as the unit for the
                // left padding below.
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
                // Builds tname, three non-breaking spaces, then serverluntime in a colour; e.g.
                // "A" and "10:00" render as "A   10:00" with the time coloured.
                String strAdIntro = tname + "&nbsp&nbsp&nbsp<font color=#fc755f>" + serverluntime + "</font>";
                tvAdIntro.setText(Html.fromHtml(strAdIntro));
                FrameLayout flIntro = inflate.findViewById(R.id.fl_ad_intro);
                if (TextUtils.isEmpty(tname)) {
                    // With no tname, the intro container gets a left padding of two character
                    // widths, e.g. 2 * 30 px = 60 px.
                    flIntro.setPadding((int) (textWidth * 2), 0, 0, 0);
                } else {
                    // Reset to zero so a recycled item does not keep padding from an earlier ad.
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
                    // Cleared so a reused item does not show the previous ad's tag image.
                    ivAdTag.setImageDrawable(null);
                }
            }
        }
    }
}
