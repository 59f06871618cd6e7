/*
 * Relays the system screen-on, screen-off and user-present broadcasts to a single listener through
 * a receiver registered at runtime. setListener registers at most once until release, and release
 * unregisters and drops the listener. The screen on and off broadcasts are delivered only to
 * receivers registered in code.
 */
package com.zj.mobile.bingo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、解锁和锁屏
 */
public class LifecycleMonitor {

    public interface Listener {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }

    private final Context context;
    private Listener listener;
    private boolean registered = false;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the listener is cleared are ignored.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    };

    public LifecycleMonitor(Context context) {
        // The receiver is registered on this context, so the context must outlive the registration
        // and release has to be called before it goes away.
        this.context = context;
    }

    /**
     * 设置监听并注册广播
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        // Later setListener calls only replace the listener, so the same receiver is never
        // registered twice.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(screenReceiver, filter);
            registered = true;
        }
    }

    /**
     * 注销广播
     */
    public void release() {
        if (registered) {
            // The flag makes a second release skip unregisterReceiver, which throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(screenReceiver);
            registered = false;
        }
        listener = null;
    }
}
