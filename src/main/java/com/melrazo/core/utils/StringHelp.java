/*
 * Static pass-throughs to commons-lang StringUtils for replacing, blank and empty checks, and left
 * padding.
 */
package com.melrazo.core.utils;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具，交给commons-lang的StringUtils
 */
public class StringHelp {

    /**
     * No instances are made, since every member is static.
     */
    private StringHelp() {
    }

    public static String replace(String text, String from, String to) {
        return StringUtils.replace(text, from, to);
    }

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static String leftPad(String str, int size, String pad) {
        return StringUtils.leftPad(str, size, pad);
    }
}
