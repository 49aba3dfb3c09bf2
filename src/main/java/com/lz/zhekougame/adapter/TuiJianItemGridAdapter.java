/*
 * Supplies the grid section of the recommendation list for items whose ptype is "2": a title, an
 * optional intro row that opens the section's click target, and the section's ads laid out four
 * per row. Row views are inflated into ll_ad_container on demand and kept there. Later binds hide
 * every row, reuse the existing ones and inflate only the missing ones. Each of the four slots in
 * a row shows one ad's rounded icon, name and tag. Tapping a slot parses that ad's decoded click
 * JSON into a ClickBean for ClickUtil. All text fields arrive URL-encoded and are decoded before
 * display.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.IndexTuiJianBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * <p>Description:  推荐页面 grid item </p>
 */
public class TuiJianItemGridAdapter implements ItemViewDelegate<IndexTuiJianBean.DataBean> {

    private Context mContext;
    /**
     * Shared by every click listener this delegate creates.
     */
    private Gson mGson;

    public TuiJianItemGridAdapter(Context context) {
        mContext = context;
        mGson = new Gson();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_index_tuijian_grid;
    }

    @Override
    public boolean isForViewType(IndexTuiJianBean.DataBean item, int position) {
        // Only ptype "2" rows are bound here; a null ptype gives false.
        return "2".equals(item.getPtype());
    }

    @Override
    public void convert(ViewHolder holder, IndexTuiJianBean.DataBean dataBean, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        String title = dataBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // The title is shown as plain decoded text, while the intro, ad names and tags are
            // also parsed as HTML.
            tvTitle.setText(URLDecoder.decode(title));
        } else {
            tvTitle.setText("");
        }

        LinearLayout llMore = holder.getView(R.id.ll_intro);
        TextView tvMore = holder.getView(R.id.tv_intro);
        String intro = dataBean.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            tvMore.setText(Html.fromHtml(URLDecoder.decode(intro)));
            llMore.setVisibility(View.VISIBLE);

            // The section's own click value is read here and captured by the listener for the
            // intro row.
            String click = dataBean.getClick();
            llMore.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {

                    // An empty click value makes the tap do nothing; otherwise the decoded JSON is
                    // parsed into a ClickBean.
                    if (TextUtils.isEmpty(click)) return;
                    ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                    ClickUtil.click(mContext, clickBean);

                }
            });
        } else {
            // With no intro, the row stays INVISIBLE so its space remains. Its listener is removed
            // so a recycled row keeps no earlier target.
            tvMore.setText("");
            llMore.setVisibility(View.INVISIBLE);
            llMore.setOnClickListener(null);
        }

        //ll_ad_container
        LinearLayout llAdContainer = holder.getView(R.id.ll_ad_container);
        // Read before any rows are added, so this count is how many row views can be reused. All
        // rows are hidden first, and only the ones needed below are shown again.
        int dynamicAddViewChildCount = llAdContainer.getChildCount();
        if (dynamicAddViewChildCount > 0) {
            for (int i = 0; i < dynamicAddViewChildCount; i++) {
                View view = llAdContainer.getChildAt(i);
                view.setVisibility(View.GONE);
            }
        }

        List<AdBean> adlist = dataBean.getAdlist();
        if (adlist != null && adlist.size() > 0) {

            // Four ads per row, rounded up: 4 ads give 1 row, 5 give 2, and 9 give 3, with only
            // one slot filled in the last row.
            int needRowCount = (int) Math.ceil(adlist.size() * 1.0f / 4);
            for (int i = 0; i < needRowCount; i++) {

                View inflate;
                // Rows beyond the reusable ones are inflated without a parent and appended, so
                // they remain for later binds.
                if (i < dynamicAddViewChildCount) {//直接重用
                    inflate = llAdContainer.getChildAt(i);
                } else {
                    inflate = View.inflate(mContext, R.layout.view_index_tuijian_grid_item, null);
                    llAdContainer.addView(inflate);
                }

                // Rows past needRowCount keep the GONE state set above.
                inflate.setVisibility(View.VISIBLE);



                // The four slots are looked up by id on every bind, so the row layout must contain
                // all of these ids.
                LinearLayout llAd1 = inflate.findViewById(R.id.ll_ad1);
                ImageView ivAd1 = inflate.findViewById(R.id.iv_ad1);
                TextView tvAdname1 = inflate.findViewById(R.id.tv_adname1);
                TextView tvAdtag1 = inflate.findViewById(R.id.tv_adtag1);

                LinearLayout llAd2 = inflate.findViewById(R.id.ll_ad2);
                ImageView ivAd2 = inflate.findViewById(R.id.iv_ad2);
                TextView tvAdname2 = inflate.findViewById(R.id.tv_adname2);
                TextView tvAdtag2 = inflate.findViewById(R.id.tv_adtag2);

                LinearLayout llAd3 = inflate.findViewById(R.id.ll_ad3);
                ImageView ivAd3 = inflate.findViewById(R.id.iv_ad3);
                TextView tvAdname3 = inflate.findViewById(R.id.tv_adname3);
                TextView tvAdtag3 = inflate.findViewById(R.id.tv_adtag3);

                LinearLayout llAd4 = inflate.findViewById(R.id.ll_ad4);
                ImageView ivAd4 = inflate.findViewById(R.id.iv_ad4);
                TextView tvAdname4 = inflate.findViewById(R.id.tv_adname4);
                TextView tvAdtag4 = inflate.findViewById(R.id.tv_adtag4);

                // Slot k of row i shows ad i*4+k; for row 2 that is ads 8 to 11.
                int index = i*4;
                //ll_ad1
                if (index < adlist.size()) {
                    llAd1.setVisibility(View.VISIBLE);

                    AdBean adBean = adlist.get(index);

                    //imgurl
                    String imgurl = adBean.getImgurl();
                    if (!TextUtils.isEmpty(imgurl)) {
                        // Icons load at 66 dp with 14 dp corners, both converted to pixels.
                        GlideUtil.loadRoundBitmap(mContext, ivAd1, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(mContext, 14), ScreenUtils.getFitScreenSizeDp2Px(mContext, 66));
                    } else {
                        // Glide.clear cancels any load still aimed at this recycled ImageView and
                        // drops its image, so an earlier ad's icon is not left behind.
                        Glide.clear(ivAd1);
                    }

                    //adname
                    String adname = adBean.getAdname();
                    if (!TextUtils.isEmpty(adname)) {
                        // The name is decoded and then parsed as HTML, so markup in it is rendered
                        // rather than shown as text.
                        tvAdname1.setText(Html.fromHtml(URLDecoder.decode(adname)));
                    } else {
                        tvAdname1.setText("");
                    }

                    //tname
                    String tname = adBean.getTname();
                    if (!TextUtils.isEmpty(tname)) {
                        tvAdtag1.setText(Html.fromHtml(URLDecoder.decode(tname)));
                    } else {
                        tvAdtag1.setText("");
                    }

                    //click
                    String click = adBean.getClick();
                    // A new listener is set on every bind, replacing the one for whichever ad this
                    // slot showed before.
                    llAd1.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {

                            // An ad with no click value does nothing when tapped.
                            if (TextUtils.isEmpty(click)) return;
                            ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                            ClickUtil.click(mContext, clickBean);
                        }
                    });

                } else {
                    // Clearing the listener stops an empty slot from firing an earlier ad's click.
                    llAd1.setOnClickListener(null);
                    llAd1.setVisibility(View.INVISIBLE);
                }

                // The second slot repeats the first slot's steps for index + 1; with 5 ads, row 1
                // shows only its first slot and hides this one.
                if (1 + index < adlist.size()) {
                    llAd2.setVisibility(View.VISIBLE);

                    AdBean adBean = adlist.get(1 + index);

                    //imgurl
                    String imgurl = adBean.getImgurl();
                    if (!TextUtils.isEmpty(imgurl)) {
                        GlideUtil.loadRoundBitmap(mContext, ivAd2, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(mContext, 14), ScreenUtils.getFitScreenSizeDp2Px(mContext, 66));
                    } else {
                        Glide.clear(ivAd2);
                    }

                    //adname
                    String adname = adBean.getAdname();
                    if (!TextUtils.isEmpty(adname)) {
                        tvAdname2.setText(Html.fromHtml(URLDecoder.decode(adname)));
                    } else {
                        tvAdname2.setText("");
                    }

                    //tname
                    String tname = adBean.getTname();
                    if (!TextUtils.isEmpty(tname)) {
                        tvAdtag2.setText(Html.fromHtml(URLDecoder.decode(tname)));
                    } else {
                        tvAdtag2.setText("");
                    }

                    //click
                    String click = adBean.getClick();
                    llAd2.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {

                            if (TextUtils.isEmpty(click)) return;
                            ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                            ClickUtil.click(mContext, clickBean);

                        }
                    });
                } else {
                    llAd2.setOnClickListener(null);
                    llAd2.setVisibility(View.INVISIBLE);
                }

                // The third slot repeats the same steps for index + 2.
                if (2 + index < adlist.size()) {
                    llAd3.setVisibility(View.VISIBLE);

                    AdBean adBean = adlist.get(2 + index);

                    //imgurl
                    String imgurl = adBean.getImgurl();
                    if (!TextUtils.isEmpty(imgurl)) {
                        GlideUtil.loadRoundBitmap(mContext, ivAd3, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(mContext, 14), ScreenUtils.getFitScreenSizeDp2Px(mContext, 66));
                    } else {
                        Glide.clear(ivAd3);
                    }

                    //adname
                    String adname = adBean.getAdname();
                    if (!TextUtils.isEmpty(adname)) {
                        tvAdname3.setText(Html.fromHtml(URLDecoder.decode(adname)));
                    } else {
                        tvAdname3.setText("");
                    }

                    //tname
                    String tname = adBean.getTname();
                    if (!TextUtils.isEmpty(tname)) {
                        tvAdtag3.setText(Html.fromHtml(URLDecoder.decode(tname)));
                    } else {
                        tvAdtag3.setText("");
                    }

                    //click
                    String click = adBean.getClick();
                    llAd3.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {

                            if (TextUtils.isEmpty(click)) return;
                            ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                            ClickUtil.click(mContext, clickBean);
                        }
                    });
                } else {
                    llAd3.setOnClickListener(null);
                    llAd3.setVisibility(View.INVISIBLE);
                }

                // The fourth slot uses index + 3; in the last row of a 9-ad grid this is 11, so
                // the slot is hidden.
                if (3 + index < adlist.size()) {
                    llAd4.setVisibility(View.VISIBLE);

                    AdBean adBean = adlist.get(3 + index);

                    //imgurl
                    String imgurl = adBean.getImgurl();
                    if (!TextUtils.isEmpty(imgurl)) {
                        GlideUtil.loadRoundBitmap(mContext, ivAd4, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(mContext, 14), ScreenUtils.getFitScreenSizeDp2Px(mContext, 66));
                    } else {
                        Glide.clear(ivAd4);
                    }

                    //adname
                    String adname = adBean.getAdname();
                    if (!TextUtils.isEmpty(adname)) {
                        tvAdname4.setText(Html.fromHtml(URLDecoder.decode(adname)));
                    } else {
                        tvAdname4.setText("");
                    }

                    //tname
                    String tname = adBean.getTname();
                    if (!TextUtils.isEmpty(tname)) {
                        tvAdtag4.setText(Html.fromHtml(URLDecoder.decode(tname)));
                    } else {
                        tvAdtag4.setText("");
                    }

                    //click
                    String click = adBean.getClick();
                    llAd4.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {

                            if (TextUtils.isEmpty(click)) return;
                            ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                            ClickUtil.click(mContext, clickBean);
                        }
                    });
                } else {
                    llAd4.setOnClickListener(null);
                    llAd4.setVisibility(View.INVISIBLE);
                }
            }

        }

    }

}
