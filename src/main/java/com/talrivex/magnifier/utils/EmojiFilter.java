/*
 * InputFilter that walks the typed text one code point at a time and removes the code points
 * isEmoji matches.
 */
package com.talrivex.magnifier.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤表情: drops emoji (and the other symbols outside the basic plane) from what is typed.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        // Stepping by code point keeps each surrogate pair together, so half of a pair is never
        // kept or dropped on its own.
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                dropped = true;
            } else {
                kept.append(source, i, i + count);
            }
            i += count;
        }
        // Returning null tells the InputFilter to accept the input unchanged. The rebuilt text is
        // returned only when something was removed.
        return dropped ? kept : null;
    }

    private static boolean isEmoji(int codePoint) {
        // This covers every supplementary code point, the 0x2600–0x27BF and 0x2B00–0x2BFF blocks,
        // variation selector FE0F, and the zero-width joiner.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
