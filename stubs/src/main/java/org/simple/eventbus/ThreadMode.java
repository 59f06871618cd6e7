// Stand-in for AndroidEventBus (org.simple.eventbus, not served): the thread a subscriber is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread, through a Handler on the main Looper (the default). */
    MAIN,
    /** On the posting thread, at once. */
    POST,
    /** On a background thread. */
    ASYNC
}
