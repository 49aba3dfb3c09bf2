/*
 * Supplies the banner row of a multi-type recommendation list, binding items whose ptype is "0" to
 * a BannerLayout. The banner width is computed once in the constructor and reused on every bind.
 * The height comes from the first banner image's aspect ratio. The NoScrollViewPager given to the
 * constructor is handed to each BannerLayout it binds.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.BannerBean;
import com.lz.zhekougame.bean.IndexTuiJianBean;
import com.lz.zhekougame.utils.LayoutParamsUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.NoScrollViewPager;
import com.lz.zhekougame.view.banner.BannerLayout;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TuiJianItemBannerAdapter implements ItemViewDelegate<IndexTuiJianBean.DataBean> {

    private Context mContext;
    /**
     * Banner width in pixels, fixed at construction.
     */
    private int mIntBannerWidth;
    private NoScrollViewPager noScrollViewPager;

    public TuiJianItemBannerAdapter(Context context, NoScrollViewPager noScrollViewPager) {
        mContext = context;
        this.noScrollViewPager = noScrollViewPager;

        //轮播宽度
        int screenWidth = ScreenUtils.getScreenWidth(context);

        // Tablets use 80% of the screen width and phones the full width; 30 dp is then subtracted
        // in both cases.
        if (ScreenUtils.isPad(context)) {
            mIntBannerWidth = (int) (screenWidth * 0.8f);
        } else {
            mIntBannerWidth = screenWidth;
        }

        int itemMarginPart = ScreenUtils.getFitScreenSizeDp2Px(mContext, 30);

        // Example: on a 1080 px phone screen where 30 dp comes to 90 px, the width is 990 px.
        mIntBannerWidth -= itemMarginPart;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_index_tuijian_banner;
    }

    @Override
    public boolean isForViewType(IndexTuiJianBean.DataBean item, int position) {
        // Only ptype "0" rows use this delegate; a null ptype also gives false.
        return "0".equals(item.getPtype());
    }

    @Override
    public void convert(ViewHolder holder, IndexTuiJianBean.DataBean dataBean, int position) {
        BannerLayout bannerLayout = holder.getView(R.id.recycler);
        bannerLayout.setNoScrollViewPager(noScrollViewPager);

        List<BannerBean> bannerList = dataBean.getBanner();
        if (bannerList != null && bannerList.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);

            int bannerHeight;
            //根据第一张图的宽高比设置高
            BannerBean bannerBean = bannerList.get(0);
            // Missing height or width values fall back to 350 and 750. Example: a width of 990 px
            // with those defaults gives 990 × 350 / 750 = 462 px.
            int itemHeight = TextUtils.isEmpty(bannerBean.getImgh()) ? 350 : Integer.parseInt(bannerBean.getImgh());
            int itemWidth = TextUtils.isEmpty(bannerBean.getImgw()) ? 750 : Integer.parseInt(bannerBean.getImgw());
            bannerHeight = (int) (mIntBannerWidth * itemHeight * 1.0f / itemWidth);
            // The width matches the parent; only the height comes from the ratio.
            LayoutParamsUtil.setFrameLayoutParams(bannerLayout, ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight, null);

            int intRadius;
            // Autoplay runs only when there is more than one banner. The corner radius passed to
            // the adapter also depends on the count.
            if (bannerList.size() > 1) {
                bannerLayout.setShowIndicator(false);
                bannerLayout.setAutoPlaying(true);
                intRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 6);
            } else {
                bannerLayout.setShowIndicator(false);
                bannerLayout.setAutoPlaying(false);
                intRadius = ScreenUtils.getFitScreenSizeDp2Px(mContext, 10);
            }

            // The adapter is built once per BannerLayout and gets a copy of the list. On later
            // binds that list is refilled in place, so the width, height and radius given at
            // creation stay unchanged even if the new first image has another ratio.
            if (bannerLayout.getAdapter() == null) {
                List<BannerBean> bannerItemList = new ArrayList<>();
                bannerItemList.addAll(bannerList);
                IndexBannerAdapter indexBannerAdapter = new IndexBannerAdapter(mContext, R.layout.index_banner_item, bannerItemList, mIntBannerWidth, bannerHeight, intRadius);
                bannerLayout.setAdapter(indexBannerAdapter, bannerItemList.size());
            } else {
                IndexBannerAdapter bannerAdapter = (IndexBannerAdapter) bannerLayout.getAdapter();
                List<BannerBean> bannerItemList = bannerAdapter.getDatas();
                bannerItemList.clear();
                bannerItemList.addAll(bannerList);
                bannerAdapter.notifyDataSetChanged();
            }

        } else {
            // With no banners the view is removed from layout, and any existing adapter is left as
            // it was.
            bannerLayout.setVisibility(View.GONE);
        }
    }
}
