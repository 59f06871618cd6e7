package com.zj.mobile.moments.misc;

/**
 * 空类。
 */

public class MomentsPlaceholder {

}
