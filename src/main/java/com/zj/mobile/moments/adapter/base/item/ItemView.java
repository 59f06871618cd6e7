package com.zj.mobile.moments.adapter.base.item;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.zj.mobile.moments.presenter.MomentsPresenter;

/**
 * ItemView介面
 * 
 */
public interface ItemView<T> {
  /**
   * 用于初始控件
   */
  void initView(@NonNull View root);

  /**
   * 绑定数据
   * @param position 位置
   * @param root 根view
   * @param data 绑定的数据
   * @param viewType 类型
   */
  void bindView(int position, @NonNull View root, @NonNull T data, int viewType);

  /**
   * @return 返回布局文件的id
   */
  int getLayoutId();

  /**
   * MultiTypeAdapter calls this before initView and bindView on every bind.
   */
  void setActivity(Activity activity);

  /**
   * MultiTypeAdapter calls this only while getCallback returns null.
   */
  void setCallback(MomentsPresenter callback);

  MomentsPresenter getCallback();



}
