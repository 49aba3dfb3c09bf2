/*
 * Feeds an endless scrolling list of danmu messages. getItemCount reports Integer.MAX_VALUE, and
 * binding maps each position back into the data with a modulo, so the messages repeat. Each row
 * shows the message, which is URL-decoded, run through UnicodeUtil.unicodeToString and rendered as
 * HTML. It also shows an avatar, loaded as a circle, or a bundled default when there is no URL.
 */
package com.lz.zhekougame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.HDBean;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.UnicodeUtil;

import java.net.URLDecoder;
import java.util.List;

public class MarqueeAdapter extends RecyclerView.Adapter<MarqueeAdapter.MarqueHolder> {

    private List<HDBean.DanmuBean> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public MarqueeAdapter(List<HDBean.DanmuBean> data, Context context) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public MarqueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_marquee, parent, false);
        return new MarqueHolder(view);
    }

    @Override
    public void onBindViewHolder(MarqueHolder holder, int position) {
        // An empty list would make the modulo below divide by zero, so binding stops early and the
        // row keeps whatever it showed before.
        if(mData.size() <=0) {
            return;
        }
        // For example, with 5 messages, position 12 shows message 2 (12 % 5).
        HDBean.DanmuBean bean = mData.get(position % mData.size());
        // A null entry is skipped, which also leaves the recycled row's old content in place.
        if (bean == null) {
            return;
        }
        String newsmsg = bean.getNewsmsg();
        String headurl = bean.getHeadurl();
        if (!TextUtils.isEmpty(newsmsg)) {
            String s = UnicodeUtil.unicodeToString(URLDecoder.decode(newsmsg));
            holder.tv.setText(Html.fromHtml(s));
        } else {
            holder.tv.setText("");
        }

        if (!TextUtils.isEmpty(headurl)) {
            GlideUtil.loadCircleBitmap(mContext, holder.imageView, URLDecoder.decode(headurl));
        } else {
            // Falling back to the default image keeps a recycled row from showing another sender's
            // avatar.
            holder.imageView.setImageResource(R.mipmap.mrtx);
        }
    }

    @Override
    public int getItemCount() {
        // The count never reflects mData, which is why binding relies on the empty check and the
        // modulo.
        return Integer.MAX_VALUE;
    }

    static class MarqueHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView imageView;
        LinearLayout llItem;

        public MarqueHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_des);
            imageView = itemView.findViewById(R.id.iv_head);
            llItem = itemView.findViewById(R.id.ll_item);
        }
    }

}
