/*
 * Adds no fields or methods, so it carries only what BaseNewResponse defines.
 */
package com.zj.mobile.bingo.bean;

public class FeedBackResponse extends BaseNewResponse {
}
