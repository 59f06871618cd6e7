/*
 * Drives one MediaRecorder at a time: startRecord opens the file and starts the recorder, a ticker
 * posted every 500 ms refreshes the elapsed seconds in a centered popup, and stopRecord or the
 * session's maximum length ends it and calls the callback. A non-null recorder marks a recording
 * in progress, and each public method checks it before acting. The file path and duration stay
 * readable after the recorder is released.
 */
package com.calvodor.chat.demo.ui.widget.record;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;

import java.io.File;

/**
 * Records a voice message (AMR) while the record button is held, and shows a tip with the
 * elapsed seconds in the middle of the screen. Recording stops by itself at the longest voice
 * length of the session.
 */
public class RecordPanel {
    private static final String TAG = "RecordPanel";

    private final View rootView;
    private final TextView tipView;
    private final PopupWindow popup;
    /**
     * Bound to the main looper, so the ticker and the stopRecord it may call run on the UI thread
     * whichever thread started the recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordCallback callback;
    private MediaRecorder recorder;
    private String recordFile;
    private long startTime;
    /**
     * Whole seconds of the last finished recording; reset to 0 at each start and left 0 when
     * starting fails.
     */
    private int duration;
    private String tip = "";

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            // Elapsed time is truncated, so with a maximum of 60 the stop happens on the first
            // tick at or after 60.0 s, up to about 500 ms late.
            if (seconds >= SdkSession.getAudioDurationMax()) {
                stopRecord();
                return;
            }
            showTip(seconds);
            handler.postDelayed(this, 500);
        }
    };

    public RecordPanel(View rootView) {
        this.rootView = rootView;
        tipView = new TextView(rootView.getContext());
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        // 24 dp in pixels, e.g. 48 px at density 2.
        int padding = (int) (24 * rootView.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setBackgroundColor(0xAA000000);
        // Not focusable, so input focus stays with the window below the popup.
        popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording into dir/name.amr.
     */
    public void startRecord(String dir, String name) {
        // Ends any earlier recording without notifying the callback, so a second start drops the
        // first recording silently.
        stopRecorder();
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        recordFile = new File(folder, name + ".amr").getAbsolutePath();
        duration = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            // Showing the popup needs the view attached to a window; without a token the recording
            // still runs but no tip is seen.
            if (rootView.getWindowToken() != null) {
                popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
            showTip(0);
            handler.postDelayed(ticker, 500);
        } catch (Exception e) {
            Logger.warn(TAG, "startRecord--" + e.getMessage());
            // Releases a half-configured recorder; recorder ends null, so a later stopRecord does
            // nothing and no callback fires, though recordFile keeps the new path.
            stopRecorder();
        }
    }

    /**
     * Ends the recording and tells the callback.
     */
    public void stopRecord() {
        // Guards against a second stop, e.g. the ticker's automatic stop followed by a later
        // stopRecord call, so the callback runs once per recording.
        if (recorder == null) {
            return;
        }
        // Computed before stopRecorder clears the recorder; 2900 ms gives 2.
        duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        stopRecorder();
        if (callback != null) {
            callback.onRecordFinish();
        }
    }

    private void stopRecorder() {
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid data was recorded,
                // e.g. a stop right after start; release still runs afterwards.
                recorder.stop();
            } catch (RuntimeException e) {
                Logger.warn(TAG, "stop--" + e.getMessage());
            }
            recorder.release();
            recorder = null;
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * The tip under the seconds; show false hides the tip.
     */
    public void updateTip(String tip, boolean show) {
        // Stored even when hidden or not recording, so the next showTip includes it.
        this.tip = tip == null ? "" : tip;
        if (!show) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            return;
        }
        // Without a recording only the text is stored; the popup reappears only while recording
        // and attached to a window.
        if (recorder != null) {
            if (!popup.isShowing() && rootView.getWindowToken() != null) {
                popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
            showTip((int) ((System.currentTimeMillis() - startTime) / 1000));
        }
    }

    private void showTip(int seconds) {
        // Seconds, a double quote as the seconds mark, a line break, then the tip: 3 and "abc"
        // give 3" over abc.
        tipView.setText(String.format("%d\"\n%s", seconds, tip));
    }

    public String getRecordFile() {
        return recordFile;
    }

    /** length of the last recording in seconds */
    public int getRecordDuration() {
        return duration;
    }
}
