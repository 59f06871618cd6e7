/*
 * RxJava Func1 mapping step: each emitted item is cast to String and replaced by whatever
 * queryFloors returns for it, so the next operator receives the fragment's result.
 */
package com.zj.mobile.bingo.enterance.fragment;

import rx.functions.Func1;

final class StringTransformFunc implements Func1 {
  private final FunctionOldFragment fragment;

  private StringTransformFunc(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Func1 create(FunctionOldFragment functionOldFragment) {
    return new StringTransformFunc(functionOldFragment);
  }

  @Override
  public Object call(Object obj) {
    return this.fragment.queryFloors((String) obj);
  }
}
