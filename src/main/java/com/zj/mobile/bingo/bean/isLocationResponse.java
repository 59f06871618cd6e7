package com.zj.mobile.bingo.bean;

/**
 * 是否在考勤范围的返回 (the same fields as the check-in answer)
 */
public class isLocationResponse extends SignInResponse {
}
