/*
 * Strips emoji from typed or pasted text by appending an InputFilter to the filters the EditText
 * already has, so filters from XML, such as a length limit, stay in place. The filter walks the
 * inserted text by code point and rebuilds it without the characters isEmoji() matches.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框：输入中的表情字符被滤掉。
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context) {
        super(context);
        init();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    private static boolean isEmoji(int codePoint) {
        // Matches fixed code point ranges and one single code point. A surrogate char that does
        // not form a pair also matches, because codePointAt returns it as its own code point.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || Character.getType(codePoint) == Character.SURROGATE;
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            // Walks by code point rather than by char, so a surrogate pair is tested and skipped
            // as one character.
            int i = start;
            while (i < end) {
                int cp = Character.codePointAt(source, i);
                int len = Character.charCount(cp);
                if (isEmoji(cp)) {
                    // The builder is created at the first match and seeded with the text before
                    // it. If nothing matches it stays null and the input is accepted as is. For
                    // "a", then an emoji, then "b", the builder starts as "a" and ends as "ab".
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(source, i, i + len);
                }
                i += len;
            }
            // null keeps the input unchanged
            return sb == null ? null : sb.toString();
        }
    }
}
