/*
 * Renders one category tab per FindGameIndicatorBean, with bgType choosing the look. Type 3 passes
 * 0.9 to setTextBoldLine, shows the indicator view and uses a transparent background with no
 * rounded corners. Types 1 and 2 give a white background with one rounded corner, and any other
 * value gives a plain white one. Each branch sets all four properties, so a recycled tab never
 * keeps an earlier state.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.FindGameIndicatorBean;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.FitSizeRelativeLayout;
import com.lz.zhekougame.view.FitSizeTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class FindGameIndicatorAdapter extends CommonAdapter<FindGameIndicatorBean> {

    /**
     * Converted once by the screen-fit dp-to-px helper, since it is the same for every tab.
     */
    private int mIntCornerSize;
    public FindGameIndicatorAdapter(Context context, int layoutId, List<FindGameIndicatorBean> datas) {
        super(context, layoutId, datas);
        mIntCornerSize = ScreenUtils.getFitScreenSizeDp2Px(context,10);
    }

    @Override
    protected void convert(ViewHolder holder, FindGameIndicatorBean indicatorBean, int position) {
        FitSizeRelativeLayout rlItem = holder.getView(R.id.rl_item);
        View viewIndicator = holder.getView(R.id.view_indicator);
        FitSizeTextView tvClassname = holder.getView(R.id.tv_classname);
        tvClassname.setText(URLDecoder.decode(indicatorBean.getTname()));
        int type = indicatorBean.getBgType();
        if(type == 3) {
            tvClassname.setTextBoldLine(0.9f);
            viewIndicator.setVisibility(View.VISIBLE);
            rlItem.setBackgroundColor(Color.parseColor("#00ffffff"));
            rlItem.setCornerRadii(0,0,0,0);
        } else if(type == 1) {
            tvClassname.setTextBoldLine(0f);
            viewIndicator.setVisibility(View.GONE);
            rlItem.setBackgroundColor(Color.parseColor("#ffffff"));
            // Type 1 passes the radius as the third corner argument, and type 2 passes it as the
            // second.
            rlItem.setCornerRadii(0,0,mIntCornerSize,0);
        } else if(type == 2) {
            tvClassname.setTextBoldLine(0f);
            viewIndicator.setVisibility(View.GONE);
            rlItem.setBackgroundColor(Color.parseColor("#ffffff"));
            rlItem.setCornerRadii(0,mIntCornerSize,0,0);
        } else {
            tvClassname.setTextBoldLine(0f);
            viewIndicator.setVisibility(View.GONE);
            rlItem.setBackgroundColor(Color.parseColor("#ffffff"));
            rlItem.setCornerRadii(0,0,0,0);
        }
    }

}
