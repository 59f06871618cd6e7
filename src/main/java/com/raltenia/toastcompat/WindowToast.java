/*
 * Shows toasts by adding their view directly to the window manager, one at a time through a static
 * queue. show puts the toast on pending and, if no queue pass is running, posts one to the main
 * thread. Each pass attaches the head's view; after its duration the view is detached and
 * dequeued, and the next pass runs. The view is taken from a platform toast so it looks like one,
 * and the layout params make it untouchable and unfocusable.
 */
package com.raltenia.toastcompat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class WindowToast implements Toaster {

    private Context context;
    private View view;
    private long duration;


    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            attachView();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            detachView();
        }
    };

    /**
     * Built on the main looper, so attaching, detaching and queue passes all run on the main
     * thread, whatever thread calls show.
     */
    private static Handler handler = new Handler (Looper.getMainLooper ());

    private static final Runnable queueRunnable = new Runnable() {
        @Override
        public void run() {
            processQueue();
        }
    };

    /*
    Pending 包含全部正在显示和等待显示的吐司
    ActiveCount 维护当前已显示的吐司总数，永远为0或1，大于1的情况下不会发送消息
     */
    private static BlockingQueue<WindowToast> pending = new LinkedBlockingDeque<WindowToast>();
    /**
     * show sets this to 1 when it starts the chain of queue passes, and processQueue sets it back
     * to 0 once pending is empty, so only one chain runs at a time.
     */
    private static AtomicInteger activeCount = new AtomicInteger (0);

    public static Toaster makeText(Context context, String msg, long duration) {
        return new WindowToast (context).setText (msg).setDuration (duration).setGravity (Gravity.CENTER,0,0);
    }

    public WindowToast (Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService (Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams ();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle ("Toast");
        // The toast window keeps the screen on while shown and lets touches and focus pass to the
        // windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER;
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        //RTL support
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Reads the view's configuration, so setText or setView must come before setGravity;
            // makeText keeps that order.
            Configuration config = view.getContext().getResources().getConfiguration();
            try {
                gravity = Gravity.getAbsoluteGravity(gravity, config.getLayoutDirection());
            }catch (Exception ex){
                ex.printStackTrace ();
            }
        }
        layoutParams.gravity = gravity;
        // A fill gravity on an axis also sets that axis's weight to 1.
        if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL){
            layoutParams.horizontalWeight = 1.0f;
        }
        if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL){
            layoutParams.verticalWeight = 1.0f;
        }
        layoutParams.y = yOffset;
        layoutParams.x = xOffset;
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        if (duration < 0) {
            this.duration = 0;
        }
        // 0 and 1 follow the platform's short and long constants and become 2000 and 3500 ms. Any
        // other value is taken as milliseconds, so 5000 stays 5000.
        if (duration == 0) {
            this.duration = 2000;
        } else if (duration == 1) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }
        return this;
    }

    public Toaster setView(View view) {
        this.view = view;
        return this;
    }

    public Toaster setText(String msg) {
        // Borrows the platform toast's view so the look matches a system toast. Where the platform
        // gives text toasts no view (Android 11 on), a plain text view with the same id stands in.
        Toast toast = Toast.makeText (context,msg,Toast.LENGTH_SHORT);
        View view = toast.getView ();
        if (view == null) {
            view = new TextView (context);
            view.setId (android.R.id.message);
        }
        if(view!=null)
        {
            TextView messageText = (TextView) view.findViewById(android.R.id.message);
            messageText.setText (msg);
            setView (view);
        }
        return this;
    }

    @Override
    public void show() {
        // Toasts shown while another is visible wait in pending and appear in call order.
        pending.offer (this);
        if (activeCount.get () == 0) {
            activeCount.incrementAndGet ();
            handler.post (queueRunnable);
        }
    }

    private void attachView() {
        if (view != null) {
            // A view that already has a parent is removed first, so adding it again does not fail.
            if (view.getParent () != null) {
                windowManager.removeView (view);
            }
            windowManager.addView (view, layoutParams);
        }
    }

    /**
     * The head of pending leaves the queue only here, whether or not its view was attached. view
     * is then cleared, so attachView on this instance does nothing afterwards.
     */
    private void detachView() {
        if (view != null) {
            if (view.getParent () != null) {
                windowManager.removeView (view);
            }
            view = null;
        }
        pending.poll ();
    }

    private static void processQueue() {
        WindowToast toast = pending.peek ();
        if(toast == null){
            activeCount.decrementAndGet ();
            return;
        }
        // The hide runnable and the next pass get the same delay, and hide is posted first, so the
        // head is dequeued before the next pass peeks. With two 2000 ms toasts, the first shows at
        // 0 ms and the second at 2000 ms.
        handler.post (toast.showRunnable);
        handler.postDelayed (toast.hideRunnable, toast.duration);
        handler.postDelayed (queueRunnable, toast.duration);

    }

}
