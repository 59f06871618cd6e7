package com.calvodor.chat.demo.entity;

import com.zj.mobile.chat.R;

/**
 * The emoji the chat input offers. In message text an emoji is its code "~:XX~"; the screens
 * show the icon of the same index in its place.
 */
public final class EmojiTable {

    public static final String[] EMOJI_CODES = {
            "~:00~", "~:01~", "~:02~", "~:03~", "~:04~", "~:05~", "~:06~", "~:07~"
    };

    public static final int[] EMOJI_ICONS = {
            R.drawable.rkcloud_chat_emoji_00, R.drawable.rkcloud_chat_emoji_01, R.drawable.rkcloud_chat_emoji_02,
            R.drawable.rkcloud_chat_emoji_03, R.drawable.rkcloud_chat_emoji_04, R.drawable.rkcloud_chat_emoji_05,
            R.drawable.rkcloud_chat_emoji_06, R.drawable.rkcloud_chat_emoji_07
    };

    /** same codes, as matched in text */
    public static final String[] emojiRegex = EMOJI_CODES;

    public static final int[] emojiResIds = EMOJI_ICONS;

    private EmojiTable() {
    }
}
