/*
 * Broadcasts a logout to registered listeners, then clears the ChatManager session. Listeners are
 * held only through weak references in a set guarded by one read-write lock: adding and removing
 * take the write lock, notifying takes the read lock. A listener that nothing else references can
 * be garbage-collected and is then skipped.
 */
package com.calvodor.chat.demo;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 类描述：
 * <p/>
 * LogoutRegistry.getInstance().addListener(new LogoutRegistry.LogoutListener() {
 *  	@Override
 *	 	public void onRKCloudChatLogout() {
 *          // 退出登录
 *	 	}
 * });
 * LogoutRegistry.getInstance().logout();
 */
public class LogoutRegistry {
    private ReentrantReadWriteLock.ReadLock readLock;
    private ReentrantReadWriteLock.WriteLock writeLock;
    /**
     * Each add wraps the listener in a new WeakReference, and WeakReference compares by identity,
     * so adding the same listener twice keeps two entries and it is notified twice.
     */
    private HashSet<WeakReference<LogoutListener>> listeners = new HashSet<WeakReference<LogoutListener>>();

    private static LogoutRegistry instance = null;

    private LogoutRegistry() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
    }

    public static LogoutRegistry getInstance() {
        if (instance == null) {
            instance = new LogoutRegistry();
        }
        return instance;
    }

    public void addListener(LogoutListener listener) {
        writeLock.lock();
        try {
            listeners.add(new WeakReference<LogoutListener>(listener));
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Drops every entry whose referent equals the listener, so duplicates go in one call; entries
     * whose referent was already collected stay in the set.
     */
    public void removeListener(LogoutListener listener) {
        writeLock.lock();
        try {
            if (listeners != null) {
                Iterator<WeakReference<LogoutListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    LogoutListener callback = iterator.next().get();
                    if (callback != null && callback.equals(listener)) {
                        iterator.remove();
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Callbacks run while the read lock is held, so a callback must not call addListener or
     * removeListener: this thread cannot take the write lock while it holds the read lock.
     */
    private void notifyLogout() {
        readLock.lock();
        try {
            if (listeners != null) {
                for (WeakReference<LogoutListener> l : listeners) {
                    LogoutListener callback = l.get();
                    if (callback != null) {
                        callback.onRKCloudChatLogout();
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Listeners are notified while the old session is still set; only afterwards is the session
     * cleared.
     */
    public void logout() {
        notifyLogout();
        ChatManager.getInstance().setSession(null);
    }

    public interface LogoutListener {
        void onRKCloudChatLogout();
    }
}
