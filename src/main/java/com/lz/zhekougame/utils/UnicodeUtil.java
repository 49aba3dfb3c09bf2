/*
 * Decodes backslash-u escapes in text by scanning with a regex and rebuilding the string match by
 * match.
 */
package com.lz.zhekougame.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtil {

    /**
     * Matches a literal backslash, then u, then exactly four hex digits, captured as group 1.
     */
    private static final Pattern UNICODE_PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Turns each backslash-u escape (four hex digits) into its character; other text is kept. null gives null.
     */
    public static String unicodeToString(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = UNICODE_PATTERN.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a decoded dollar sign or backslash from being read as a group
            // reference. Example: backslash-u0041 followed by b becomes Ab.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
