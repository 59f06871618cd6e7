/*
 * RxJava Action1 that delivers each emitted item, cast to a List, to onModuleListLoaded together
 * with the string captured at creation, so each subscriber instance is tied to one string.
 */
package com.zj.mobile.bingo.enterance.fragment;

import java.util.List;

import rx.functions.Action1;

final class StringListAction implements Action1 {
  private final FunctionOldFragment fragment;
  private final String text;

  private StringListAction(FunctionOldFragment functionOldFragment, String str) {
    this.fragment = functionOldFragment;
    this.text = str;
  }

  public static Action1 create(FunctionOldFragment functionOldFragment, String str) {
    return new StringListAction(functionOldFragment, str);
  }

  @Override
  public void call(Object obj) {
    this.fragment.onModuleListLoaded(this.text, (List) obj);
  }
}
