/*
 * Base fragment that tracks in the public active flag whether its page is currently shown, and
 * routes handler messages to subclasses. onActivityCreated creates the FragmentHandler and sets
 * active, and onResume sets it again. onStop and being hidden clear it and call hideLoading and
 * onDestroyOptionsMenu. Messages sent to handler reach dispatchMessage only while the hosting
 * activity is still reachable.
 */
package com.calvodor.chat.demo.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zj.mobile.bingo.base.BaseFragment;

import java.lang.ref.WeakReference;

public abstract class RKCloudChatBaseFragment extends BaseFragment {
	
    public boolean active; // fragment是否活动，是否为当前显示的页面
    
    public FragmentHandler handler;
    
    private String emptyText = "";
    
    private String loadingText = "操作处理中，请稍候..."; // 正在加载时提示的文字
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the thread running the lifecycle callback, so the handler uses that thread's
        // looper and dispatchMessage runs there; handler is null before this point.
        handler = new FragmentHandler(getActivity());
        
        active = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        active = !hidden;
        
        // 隐藏
        if (!active) {       
            hideLoading();
            onDestroyOptionsMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
        hideLoading();
        onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    /**
     * 由派接者处理所发送消息，其在主线程中
     * 
     * @param msg 消息
     */
    public abstract void dispatchMessage(Message msg);
    
    public class FragmentHandler extends Handler {
        
        /**
         * Messages are dropped once the referenced activity has been garbage-collected.
         */
        private WeakReference<Activity> activityRef;
        
        public FragmentHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (activityRef != null && activityRef.get() != null) {
                RKCloudChatBaseFragment.this.dispatchMessage(msg);
            }
        }
    }
}
