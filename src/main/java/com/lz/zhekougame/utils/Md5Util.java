/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or "" if
 * MessageDigest has no MD5.
 */
package com.lz.zhekougame.utils;

import java.security.MessageDigest;

public class Md5Util {
    public static String MD5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            // Each char keeps only its low 8 bits, so ASCII text hashes like its UTF-8 bytes but
            // characters above 0xFF do not.
            bytes[i] = (byte) chars[i];
        }
        byte[] bs = digest.digest(bytes);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            int val = bs[i] & 0xff;
            // Pads single-digit bytes: 0x0a is written as "0a", not "a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
