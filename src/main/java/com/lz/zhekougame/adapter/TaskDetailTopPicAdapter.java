/*
 * Binds a horizontal row of rounded pictures from a list of URL-encoded image URLs, all drawn at
 * one pixel size set through setPicWidthAndHeight.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.zhekougame.R;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class TaskDetailTopPicAdapter extends CommonAdapter<String> {

    private int mIntPicWidth;
    private int mIntPicHeight;

    /**
     * Both values are pixels and apply to every item. Nothing here refreshes the list, so call
     * this before binding; otherwise every picture gets width and height 0.
     */
    public void setPicWidthAndHeight(int width, int height) {
        mIntPicWidth = width;
        mIntPicHeight = height;
    }

    public TaskDetailTopPicAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String picUrl, int position) {
        ImageView ivPic = holder.getView(R.id.iv_pic);
        // The cast requires iv_pic's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPic.getLayoutParams();
        layoutParams.width = mIntPicWidth;
        layoutParams.height = mIntPicHeight;
        // Each item has a 7 dp left margin and only the last also gets a 7 dp right margin. With
        // three pictures the spaces are 7, 7, 7 and 7 dp, never doubled between items.
        layoutParams.leftMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext, 7);
        if (position == getDatas().size() - 1) {
            layoutParams.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(mContext, 7);
        } else {
            layoutParams.rightMargin = 0;
        }
        ivPic.setLayoutParams(layoutParams);

        // The 20 dp radius is shared by the placeholder background and the image load, so the grey
        // shape behind each picture has the same corners.
        int corner = ScreenUtils.getFitScreenSizeDp2Px(mContext, 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#f5f6f8"));
        gradientDrawable.setCornerRadius(corner);
        ivPic.setBackground(gradientDrawable);

        GlideUtil.loadFourRoundBitmap(mContext, ivPic, URLDecoder.decode(picUrl), corner, corner, corner, corner,
                mIntPicWidth, mIntPicHeight);
    }
}
