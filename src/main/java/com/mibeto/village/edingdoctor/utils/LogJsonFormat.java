/*
 * Pretty-prints a JSON string for logging by walking its characters once. Commas and brackets get
 * line breaks and two spaces of indentation per nesting level, while quoted strings are copied as
 * they are. The JSON is neither parsed nor validated, and whitespace already in the input is kept.
 */
package com.mibeto.village.edingdoctor.utils;

import android.text.TextUtils;

public class LogJsonFormat {
    private static final String EMPTY = "  ";

    public static String format(String json) {
        // Null or empty input yields the literal text " null " rather than an empty string.
        if (TextUtils.isEmpty(json)) return " null ";
        try {
            char[] chars = json.toCharArray();
            StringBuilder sb = new StringBuilder();

            int level = 0;
            for (int index = 0; index < chars.length; ++index) {
                if (chars[index] == '"') {
                    sb.append(chars[index]);
                    // Copies the string body up to a quote preceded by an even run of backslashes,
                    // so an escaped quote such as \" does not end it; an unterminated string
                    // copies to the end of the input.
                    while (++index < chars.length) {
                        if (chars[index] == '"' && isDoubleSerialBackslash(chars, index - 1)) {
                            sb.append(chars[index]);
                            break;
                        } else sb.append(chars[index]);
                    }
                } else if (chars[index] == ',') {
                    sb.append(',');
                    sb.append('\n');
                    sb.append(getEmpty(level));
                } else if (chars[index] == '{' || chars[index] == '[') {
                    level++;
                    sb.append(chars[index]);
                    sb.append('\n');
                    sb.append(getEmpty(level));
                } else if (chars[index] == '}' || chars[index] == ']') {
                    // Unbalanced closers can drive level below zero, and getEmpty then adds no
                    // indentation.
                    level--;
                    sb.append('\n');
                    sb.append(getEmpty(level));
                    sb.append(chars[index]);
                } else {
                    sb.append(chars[index]);
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 引号前的连续反斜杠是否为偶数个（即引号未被转义）
     */
    private static boolean isDoubleSerialBackslash(char[] chars, int index) {
        int counts = 0;
        while (index > -1) {
            if (chars[index] != '\\') return counts % 2 == 0;
            counts++;
            index--;
        }
        return counts % 2 == 0;
    }

    private static String getEmpty(int level) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++) {
            sb.append(EMPTY);
        }
        return sb.toString();
    }
}
