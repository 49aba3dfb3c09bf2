/*
 * Turns a message string into styled text: if it holds a [URL]...[/URL] block whose body is a JSON
 * object with "text", "url" and optional "color", that block is replaced by the link text, which
 * gets a click span, a foreground color and no underline; otherwise the whole string is rendered
 * as HTML. Only the first block is handled, and in that case the rest of the text is not
 * HTML-parsed. Clickable keeps the context and target address and opens it with an ACTION_VIEW
 * intent when tapped.
 */
package com.lz.zhekougame.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 处理富文本标签内容的工具类
 */

public class HtmlTextUtil {

    /**
     * 获取可以点击文字
     */
    public static SpannableString getClickableSpan(Context context, String text) {
        SpannableString spanStr = null;
        if (TextUtils.isEmpty(text) || context == null) {
            return spanStr;
        }
        try {
            // Both markers must be present; a string with only one of them is treated as plain
            // HTML.
            if (!text.contains("[URL]") || !text.contains("[/URL]")) {
                spanStr = new SpannableString(Html.fromHtml(text));
                return spanStr;
            }
            String keywordstr = "[URL]";
            String keywordstr2 = "[/URL]";
            String matchKey;
            // If "[/URL]" comes before "[URL]" this substring throws, and the catch makes the
            // method return null.
            String linkJson = text.substring(text.indexOf(keywordstr) + keywordstr.length(), text.indexOf(keywordstr2));
            JSONObject jsonObject = new JSONObject(linkJson);
            //链接的文字
            String linkText = jsonObject.has("text") ? jsonObject.getString("text") : "";
            String jumpUrl = "";
            if (jsonObject.has("url")) {
                //跳转的地址
                jumpUrl = jsonObject.getString("url");
            }
            //链接颜色
            String colorLink = "#0000ff";
            if (jsonObject.has("color")) {
                colorLink = jsonObject.getString("color");
            }
            matchKey = linkText;
            //去掉[URL]{}[/URL]部分，替换成匹配的文字，以便获取匹配的关键字位置
            String replaceStr = text.substring(0, text.indexOf(keywordstr)) + matchKey
                    + text.substring(text.indexOf(keywordstr2) + keywordstr2.length());
            //获取匹配的关键字在整个字符串中的开始和结束位置（即原来[URL]所在的位置）
            int startKeyIndex = text.indexOf(keywordstr);
            // The link text is placed exactly where "[URL]" started, so in the example the span
            // runs from 3 to 7 and covers "here".
            int endKeyIndex = startKeyIndex + matchKey.length();

            if (startKeyIndex != -1) {
                spanStr = new SpannableString(replaceStr);
                //为匹配的关键字设置点击跳转
                Clickable clickable = new Clickable(context, jumpUrl);
                spanStr.setSpan(clickable, startKeyIndex, endKeyIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                return new SpannableString(Html.fromHtml(text));
            }
            if (!TextUtils.isEmpty(colorLink)) {
                // Lets the color arrive percent-encoded, so "%23ff0000" becomes "#ff0000"; a color
                // Color.parseColor rejects throws and the method returns null.
                colorLink = URLDecoder.decode(colorLink);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorLink));
                spanStr.setSpan(colorSpan, startKeyIndex, endKeyIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            //去掉下划线
            NoUnderlineSpan underlineSpan = new NoUnderlineSpan();
            // Set over the same range so the underline that a click span draws by default is
            // switched off.
            spanStr.setSpan(underlineSpan, startKeyIndex, endKeyIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return spanStr;
    }


    /**
     * Underline span whose only effect is to clear the underline flag on the paint.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Click span that holds the context and the target address given at construction.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private String mStringurl;
        private Context context;

        public Clickable(Context context, String string) {
            this.mStringurl = string;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            try {
                if (context != null && !TextUtils.isEmpty(mStringurl)) {
                }
                // The stored address is decoded before parsing, and any failure such as no
                // matching activity is caught and printed.
                Intent intent = new Intent();
                intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
