/*
 * String helpers for the UI: resource formatting, masking an ID number, and turning half-width
 * ASCII into full-width forms.
 */
package com.talrivex.magnifier.utils;

import android.content.Context;

public class TextUtil {

    public static String getFormatString(Context context, int resId, Object... args) {
        // Uses the default locale, and the arguments must match the resource's format specifiers.
        return String.format(context.getString(resId), args);
    }

    /** 身份证号: the first 6 and the last 4 digits, stars between. */
    public static String formatSecretIdNumber(String idNumber) {
        // Strings of 10 characters or fewer come back unchanged, because there would be nothing
        // left to hide between the two ends.
        if (idNumber == null || idNumber.length() <= 10) {
            return idNumber;
        }
        StringBuilder builder = new StringBuilder(idNumber.substring(0, 6));
        // For an 18-character number, positions 6 to 13 become 8 stars.
        for (int i = 6; i < idNumber.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(idNumber.substring(idNumber.length() - 4)).toString();
    }

    /** Half-width characters to full-width (全角), so that mixed text breaks its lines evenly. */
    public static String angleOfCharacter(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                // A space maps to the ideographic space U+3000.
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < 127) {
                // Printable ASCII from 33 to 126 moves into the full-width block at +65248
                // (0xFEE0). For example, 'A' (65) becomes U+FF21.
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }
}
