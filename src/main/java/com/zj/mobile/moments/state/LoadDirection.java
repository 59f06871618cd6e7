package com.zj.mobile.moments.state;

/**
 * 上拉/下拉的枚举
 */
public enum LoadDirection {
	/** 从开始 */
	FROM_START,
	/** 从底部 */
	FROM_BOTTOM;

}
