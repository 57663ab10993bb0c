package com.utils;

public class StringChecker {

    /** True when the text holds more than white space. */
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
