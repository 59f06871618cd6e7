package com.calvodor.chat.demo.ui.widget;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;

/**
 * Makes the web addresses, phone numbers and mail addresses in a message text clickable; the
 * emoji spans already in the text stay.
 */
public class EmojiSpanHelper {
    private final Spannable text;

    public EmojiSpanHelper(Spannable text) {
        this.text = text;
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
    }

    public URLSpan[] getLinks() {
        return text.getSpans(0, text.length(), URLSpan.class);
    }
}
