/*
 * Small static string helpers. getJSONType looks only at the first non-blank character and does
 * not parse, so malformed text can still be reported as OBJECT or ARRAY.
 */
package com.calrito.lib.util;

/**
 * String helpers of the library.
 */
public final class StringUtil {

    /**
     * The shape of a JSON text, told by its first character: ERROR for none.
     */
    public enum JsonType {
        ERROR, ARRAY, OBJECT, STRING
    }

    private StringUtil() {
    }

    public static JsonType getJSONType(String text) {
        if (text == null || text.trim().length() == 0) {
            return JsonType.ERROR;
        }
        char first = text.trim().charAt(0);
        if (first == '{') {
            return JsonType.OBJECT;
        }
        if (first == '[') {
            return JsonType.ARRAY;
        }
        // Anything else, such as a number or a quoted string, counts as STRING; for example "  42"
        // gives STRING.
        return JsonType.STRING;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String join(String separator, String[] parts) {
        StringBuilder builder = new StringBuilder();
        // An empty array gives an empty string, and a null element appears as the text null.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }
}
