/*
 * Reads an inviter marker of the form #digits-digits# from the clipboard and chooses an inviter id
 * for registration. getRegisterCopyContent checks the clip text. getSplitRegisterCopyContent
 * strips every # and splits on hyphens. getTUID joins them and prefers the PCDD_INVITE_USERID
 * manifest metadata unless it reads 0. setCopyContent writes plain text to the clipboard.
 */
package com.lz.zhekougame.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyBoardContentUtil {
    /**
     * 读取剪切板中的复制内容，
     * 复制内容符合 #尾号-uid# 的形式时返回该内容。
     */
    public static String getRegisterCopyContent(Context context) {
        // The method returns "" here and when a part is empty, null for absent or malformed text,
        // or the whole text when valid. getTUID treats "" and null alike through isEmpty.
        if (context == null ) {
            return "";
        }
        String copyText = "";
        ClipboardManager cmb = null;
        try {
            cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // With nothing on the clipboard the description can be null; the exception that
            // follows is caught at the end and gives null.
            if (cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                    cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {

                ClipData cd = cmb.getPrimaryClip();
                // Only the first clip item is examined.
                ClipData.Item item = cd.getItemAt(0);
                try {
                    copyText = item.getText().toString();
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(copyText)) {
                    //如果复制内容为空，不上传
                    return null;
                }
                char[] chars = copyText.toCharArray();
                int szNums = 0;

                // Counts the '#' characters; fewer than two rejects the text early.
                for (int i = 0; i < chars.length; i++) {
                    if (TextUtils.isEmpty(String.valueOf(chars[i])))
                        continue;
                    if (String.valueOf(chars[i]).equals("#")) {
                        szNums++;
                    }
                }
                if (szNums < 2) {
                    //如果不符合#尾号-uid#的形式,不上传
                    return null;
                }
                if (!copyText.contains("-")) {
                    //如果复制内容不含"-"，不上传
                    return null;
                }
                // matches() needs the whole text to fit: "#1234-5678#" passes, while "
                // #1234-5678#" (leading space) and "#12#34-5#" (inner #) fail.
                String pattern = "#[0-9-]+#";

                Pattern p = Pattern.compile(pattern);

                Matcher m = p.matcher(copyText);

                if (!m.matches()) {
                    //如果不符合#尾号-uid#的形式,不上传
                    return null;
                }
                // "#1234-5678#" splits into ["#1234", "5678#"]. Because of the regex the first and
                // last parts always hold a #, so an empty part comes only from adjacent hyphens:
                // "#12--34#" gives ["#12", "", "34#"] and returns "".
                String[] spStrings = copyText.split("-");
                if (spStrings.length < 2) {
                    //如果不符合#尾号-uid#的形式 不能被"-"分割成俩份
                    return null;
                }

                for (int i = 0, len = spStrings.length; i < len; i++) {
                    if (TextUtils.isEmpty(spStrings[i])) {
                        //如果不符合#尾号-uid#的形式 只有尾号或只有uid
                        return "";
                    }
                }
                return copyText;
            } else {
                //不包含text/plain、text/html类型   无内容上传
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String[] getSplitRegisterCopyContent(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // "#1234-5678#" becomes "1234-5678" and then ["1234", "5678"].
        text = text.replaceAll("#", "");
        return text.split("-");
    }

    public static void setCopyContent(Context context, String text) {
        if (text == null || context == null) {
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTUID(Context context) {
        if (context == null)
            return "";
        String copyContent = getRegisterCopyContent(context);
        String tuid = "";
        if (!TextUtils.isEmpty(copyContent)) {

            String[] split = getSplitRegisterCopyContent(copyContent);
            // Index 1 is the part after the first hyphen, "5678" in the example above.
            if (split.length >= 2) {
                tuid = split[1];
            }
        }

        String invite = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //读取 PCDD库赋值的 userid
            invite = applicationInfo.metaData.getInt("PCDD_INVITE_USERID") + "";
            // Metadata wins unless it is "0". When it is "0" and there is no clipboard id, "0"
            // itself is returned.
            if ("0".equals(invite)
                    && !TextUtils.isEmpty(tuid)) {
                return tuid;
            } else {
                return invite;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when reading the metadata throws.
        return tuid;
    }
}
