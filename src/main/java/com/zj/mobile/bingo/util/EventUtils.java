package com.zj.mobile.bingo.util;

import android.text.TextUtils;

/**
 * 统计事件：应用名称转为友盟事件 id（拼音，只保留字母、数字和下划线）
 */
public class EventUtils {

    public static String getEventId(String title) {
        if (TextUtils.isEmpty(title)) {
            return "app_unknown";
        }
        String pinyin;
        try {
            pinyin = PinyinUtil.toPinyin(title);
        } catch (Exception e) {
            pinyin = title;
        }
        String id = pinyin.replaceAll("[^A-Za-z0-9_]", "");
        return TextUtils.isEmpty(id) ? "app_unknown" : "app_" + id.toLowerCase();
    }

    public static String toEventKey(String title) {
        return getEventId(title);
    }
}
