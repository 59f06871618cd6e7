/*
 * One static, unsynchronized, mutable list of strings shared by every caller in the process.
 */
package com.zj.mobile.bingo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享的字符串列表
 */
public class StringList {

    public static List<String> items = new ArrayList<String>();
}
