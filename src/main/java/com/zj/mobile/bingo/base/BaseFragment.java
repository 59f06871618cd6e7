/*
 * Base fragment whose setUserVisibleHint override stores the visibility and calls the lazyLoad
 * hook. Loading dialogs and guarded actions are forwarded to the hosting BaseActivity. Only
 * isVisibleToUser is written here; the other four protected flags keep their initial false unless
 * a subclass changes them.
 */
package com.zj.mobile.bingo.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment基类:懒加载(视图已创建且对用户可见时才加载数据一次)和加载提示
 */
public abstract class BaseFragment extends Fragment {
    /** 视图是否已创建 */
    protected boolean isViewCreated = false;
    /** 是否对用户可见 */
    protected boolean isVisibleToUser = false;
    /** 数据是否已加载 */
    protected boolean isDataLoaded = false;
    /** 视图是否已创建(FileFragment等的叫法) */
    protected boolean isPrepared = false;
    /** 数据是否已加载(FileFragment等的叫法) */
    protected boolean isLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Runs on every switch to visible, not only the first, and the framework may call this
        // before the view exists, so a subclass's lazyLoad has to check its created and loaded
        // flags itself.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 懒加载,子类在视图已创建、可见且未加载时加载数据
     */
    protected void lazyLoad() {
    }

    /**
     * 用户信息已显示后的回调
     */
    protected void onUserInfoReady() {
    }

    /**
     * 执行页面跳转等操作,系统版本过低时先请用户确认(见BaseActivity.checkBrowserVersionDialog)
     */
    protected void runAction(Runnable runnable) {
        Activity activity = getActivity();
        // With any other host, or none after detaching (getActivity() is then null), the runnable
        // is dropped without running.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).checkBrowserVersionDialog(runnable);
        }
    }

    /**
     * 显示加载进度框
     */
    protected void showLoading() {
        Activity activity = getActivity();
        // Same rule as runAction: without a BaseActivity host no dialog is shown, and hideLoading
        // below likewise does nothing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }
    }

    /**
     * 关闭加载进度框
     */
    protected void hideLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeProgressDialog();
        }
    }
}
