/*
 * Binds HDBean.DataBean items to cards whose size, background and text sizes depend on lstatus.
 * Status "1" gets the larger card and every other value gets the smaller one, pushed down so the
 * centres of both kinds line up. The pixel sizes of both kinds are computed once in the
 * constructor and reused on every bind. The price and description arrive URL-encoded and are
 * decoded before display.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.HDBean;
import com.lz.zhekougame.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class NewPersonAdapter extends CommonAdapter<HDBean.DataBean> {

    /**
     * These hold pixel sizes converted once from 111x128 dp (normal) and 135x156 dp (select) with
     * the constructor's context.
     */
    private int mIntHbNormalWidth;
    private int mIntHbNormalHeight;
    private int mIntHbSelectWidth;
    private int mIntHbSelectHeight;

    public NewPersonAdapter(Context context, int layoutId, List<HDBean.DataBean> datas) {
        super(context, layoutId, datas);
        mIntHbNormalWidth = ScreenUtils.dp2px(context, 111);
        mIntHbNormalHeight = ScreenUtils.dp2px(context, 128);
        mIntHbSelectWidth = ScreenUtils.dp2px(context, 135);
        mIntHbSelectHeight = ScreenUtils.dp2px(context, 156);
    }

    @Override
    protected void convert(ViewHolder holder, HDBean.DataBean dataBean, final int position) {
        View view_left_margin = holder.getView(R.id.view_left_margin);
        // Only the first item shows the leading spacer. The explicit GONE matters because a reused
        // view may have been position 0 before.
        if (position == 0) {
            view_left_margin.setVisibility(View.VISIBLE);
        } else {
            view_left_margin.setVisibility(View.GONE);
        }

        LinearLayout ll_price = holder.getView(R.id.ll_price);

        TextView tv_fuhao_yuan = holder.getView(R.id.tv_fuhao_yuan);

        TextView tv_price = holder.getView(R.id.tv_price);

        TextView tv_yuan = holder.getView(R.id.tv_yuan);

        TextView tv_des = holder.getView(R.id.tv_des);

        String lstatus = dataBean.getLstatus();//领取	0:未领取;1:可领取;2:已领取

        FrameLayout fl_hb = holder.getView(R.id.fl_hb);
        // The cast requires fl_hb's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_hb.getLayoutParams();
        if ("1".equals(lstatus)) {
            // The larger card sits flush at the top and uses the bigger text sizes.
            layoutParams.topMargin = 0;
            layoutParams.width = mIntHbSelectWidth;
            layoutParams.height = mIntHbSelectHeight;
            fl_hb.setBackgroundResource(R.mipmap.sw_klhb);
            tv_fuhao_yuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 18));
            tv_yuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 18));
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 33));
            tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 12));
        } else {
            // The margin is half the height difference: half of (156dp − 128dp), about 14dp once
            // converted. This centres the smaller card against a larger one, and the int cast
            // drops any fraction.
            layoutParams.topMargin = (int) ((mIntHbSelectHeight - mIntHbNormalHeight) * 1.0f / 2);
            layoutParams.width = mIntHbNormalWidth;
            layoutParams.height = mIntHbNormalHeight;
            // An lstatus other than "0", "1" or "2", including null, sets no background, so the
            // reused view keeps whatever it had.
            if ("0".equals(lstatus)) {
                fl_hb.setBackgroundResource(R.mipmap.sw_wlhb);
            } else if ("2".equals(lstatus)) {
                fl_hb.setBackgroundResource(R.mipmap.sw_ylhb);
            }
            tv_fuhao_yuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 15));
            tv_yuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 15));
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 27));
            tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mContext, 10));
        }
        // The params are applied after both branches so the new width, height and top margin take
        // effect.
        fl_hb.setLayoutParams(layoutParams);

        String yeggs = dataBean.getYeggs();
        if(!TextUtils.isEmpty(yeggs)){
            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(URLDecoder.decode(yeggs));
        }else{
            // INVISIBLE rather than GONE keeps the price block's space in the card's layout when
            // yeggs is empty.
            ll_price.setVisibility(View.INVISIBLE);
        }

        String event = dataBean.getEvent();
        if(!TextUtils.isEmpty(event)) {
            // The decoded event is parsed as HTML, so it may carry markup. A null or empty value
            // clears the text.
            tv_des.setText(Html.fromHtml(URLDecoder.decode(event)));
        }else{
            tv_des.setText("");
        }
    }
}
