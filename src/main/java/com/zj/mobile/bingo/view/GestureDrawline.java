/*
 * Lets the user trace an unlock pattern across a set of nodes and turns it into a string of node
 * indexes. Touch events use findNodeAt to find nodes, mark them, append their indexes to pattern
 * and record each link in segments. redrawSegments repaints those links onto an offscreen bitmap,
 * and onDraw copies that bitmap to the screen. On finger-up the pattern goes either straight to
 * the PatternListener or out through DeviceUtil, whose reply verifyResponse checks. Pattern and
 * node states stay as they are until showErrorAndReset posts a ResetTask that clears them.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.GesturePoint;
import com.zj.mobile.bingo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureDrawline extends View {
    /**
     * Node list supplied by the caller; every lookup scans it in order, so the first match wins.
     */
    private List<GesturePoint> nodes;
    /**
     * Committed links between node centres, replayed by redrawSegments and showErrorPath; the
     * temporary line to the finger is never stored here.
     */
    private List<Pair<GesturePoint, GesturePoint>> segments;
    /**
     * Digits of each node index in the order the node joined the gesture, e.g. "1235".
     */
    private StringBuilder pattern;
    private Paint linePaint;
    private PatternListener listener;
    /**
     * Node the gesture last reached; new links and the temporary line start from its centre. It
     * stays null until the finger first lands on a node.
     */
    private GesturePoint lastNode;
    private int touchY;
    private int touchX;
    /**
     * Cleared while the red error path is shown, so touches are ignored until ResetTask sets it
     * again.
     */
    private boolean enabled = true;
    /**
     * Offscreen canvas backed by bitmap; every line is drawn here, and onDraw only copies the
     * bitmap.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * Chooses on finger-up whether the pattern is sent through DeviceUtil or handed to
     * listener.onComplete.
     */
    private boolean useReport;
    private int[] screenSize;
    /**
     * Links two node indexes to the node between them; filled by initConnections and read by
     * findConnection.
     */
    private Map<String, GesturePoint> connections;

    public GestureDrawline(final Context context, final List<GesturePoint> nodes,
            final boolean useReport, final PatternListener listener) {
        super(context);
        screenSize = AppUtil.getScreenSize(context);
        linePaint = new Paint(Paint.DITHER_FLAG);
        // Square bitmap whose side is the first entry of the screen size array.
        bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        linePaint.setStyle(android.graphics.Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.rgb(13, 184, 246));
        linePaint.setAntiAlias(true);
        this.nodes = nodes;
        segments = new ArrayList<>();
        // Must run after nodes is assigned, because findNodeById scans that list.
        initConnections();
        this.listener = listener;
        this.useReport = useReport;
        pattern = new StringBuilder();
    }

    // Maps a pair of node indexes to the node lying between them
    private void initConnections() {
        // Keys put the smaller index first to match findConnection, and only these eight pairs
        // have a middle node; e.g. "1,9" maps to node 5. If no node carries the listed index, the
        // value is null, which findConnection's callers treat as having no middle node.
        connections = new HashMap<>();
        connections.put("1,3", findNodeById(2));
        connections.put("1,7", findNodeById(4));
        connections.put("1,9", findNodeById(5));
        connections.put("2,8", findNodeById(5));
        connections.put("3,7", findNodeById(5));
        connections.put("3,9", findNodeById(6));
        connections.put("4,6", findNodeById(5));
        connections.put("7,9", findNodeById(8));
    }

    /**
     * Linear scan that returns the first node with the given index, or null.
     */
    private GesturePoint findNodeById(int id) {
        for (GesturePoint node : nodes) {
            if (node.getIndex() == id) {
                return node;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Copies the offscreen bitmap at the origin; no line is drawn directly on the view's
        // canvas.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are always consumed, but ignored while the stored gesture state equals 5 or while
        // enabled is false.
        if (AppPrefs.getGestureState() != 5) {
            if (enabled) {
                // Restores the blue line colour, because showErrorPath leaves linePaint red.
                linePaint.setColor(Color.rgb(13, 184, 246));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        // A touch-down outside every node leaves lastNode null; the first node
                        // reached during MOVE then starts the pattern.
                        lastNode = findNodeAt(touchX, touchY);
                        if (lastNode != null) {
                            lastNode.setState(1);
                            pattern.append(lastNode.getIndex());
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Clears the bitmap and replays the committed segments, erasing the
                        // previous frame's temporary line so only one follows the finger.
                        redrawSegments();
                        GesturePoint node = findNodeAt((int) event.getX(), (int) event.getY());
                        if (lastNode == null && node == null) {
                            break;
                        }
                        if (lastNode == null) {
                            lastNode = node;
                            lastNode.setState(1);
                            pattern.append(lastNode.getIndex());
                        }
                        // A node is added only if it differs from lastNode and is not already in
                        // state 1, so each node enters the pattern at most once.
                        if (node != null && !lastNode.equals(node)
                                && 1 != node.getState()) {
                            // Drawn before the segment is recorded; the next MOVE's redraw replays
                            // it from segments.
                            canvas.drawLine(lastNode.getCenterX(), lastNode.getCenterY(),
                                    node.getCenterX(), node.getCenterY(), linePaint);
                            node.setState(1);
                            // Passing over a middle node: from 1 to 3 the key "1,3" gives node 2.
                            // If node 2 is unused, segments 1-2 and 2-3 are stored and pattern
                            // gains "23"; if node 2 was already used, only a direct 1-3 segment is
                            // added.
                            GesturePoint connect = findConnection(lastNode, node);
                            if (connect != null
                                    && 1 != connect.getState()) {
                                Pair<GesturePoint, GesturePoint> segment1 = new Pair<>(lastNode, connect);
                                segments.add(segment1);
                                pattern.append(connect.getIndex());
                                Pair<GesturePoint, GesturePoint> segment2 = new Pair<>(connect, node);
                                segments.add(segment2);
                                pattern.append(node.getIndex());
                                connect.setState(1);
                                lastNode = node;
                            } else {
                                Pair<GesturePoint, GesturePoint> segment = new Pair<>(lastNode, node);
                                segments.add(segment);
                                pattern.append(node.getIndex());
                                lastNode = node;
                            }
                        } else {
                            // The finger is not on a new node, so a temporary line runs from
                            // lastNode to the finger; the next redrawSegments erases it.
                            canvas.drawLine(lastNode.getCenterX(), lastNode.getCenterY(),
                                    event.getX(), event.getY(), linePaint);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Nothing is cleared on finger-up; the pattern and node states remain
                        // until a ResetTask runs.
                        if (useReport) {
                            DeviceUtil.sendSspwdRequest("4", pattern.toString(), this::verifyResponse,
                                    GestureDrawline::showBusyToast);
                        } else {
                            listener.onComplete(pattern.toString());
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Called with the server reply. With status "0", it concatenates reqId, status, action and
     * msg, encrypts the result with the "AES" cipher, and calls onSuccess only when that equals
     * the reply's decryptStr. A null reply or any other status calls onFailure.
     */
    void verifyResponse(BaseNewResponse response) {
        if (response != null && "0".equals(response.getStatus())) {
            String str = response.getReqId() + response.getStatus() + response.getAction() + response.getMsg();

            CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
            String encryptStr = "";
            try {
                encryptStr = cipher.encrypt(null, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Newlines are removed so line breaks in the encrypted text do not affect the
            // comparison.
            encryptStr = encryptStr.replace("\n", "");
            if (TextUtils.equals(encryptStr, response.getDecryptStr())) { // 成功
                listener.onSuccess();
            }
        } else {
            listener.onFailure();
        }
    }

    /**
     * Error callback for the request; it ignores the error and shows a fixed busy message.
     */
    static void showBusyToast(VolleyError error) {
        ToastUtil.showToast("系统繁忙,请稍后再试！");
    }

    /**
     * A positive delay disables input, paints the path red and resets after the delay; zero or
     * less skips the red path and posts the reset at once. new Handler() binds to the calling
     * thread's Looper, so this needs a thread that has one.
     */
    public void showErrorAndReset(long delayMillis) {
        if (delayMillis > 0) {
            enabled = false;
            showErrorPath();
        }
        new Handler().postDelayed(new ResetTask(), delayMillis);
    }

    /**
     * Returns the view to its idle state: a fresh pattern, no segments, a cleared bitmap, every
     * node in state 0, and input enabled again.
     */
    final class ResetTask implements Runnable {
        @Override
        public void run() {
            pattern = new StringBuilder();
            segments.clear();
            redrawSegments();
            for (GesturePoint node : nodes) {
                node.setState(0);
            }
            invalidate();
            enabled = true;
        }
    }

    /**
     * Point-in-rectangle test with inclusive left and top and exclusive right and bottom; returns
     * the first containing node in list order, or null.
     */
    private GesturePoint findNodeAt(int x, int y) {
        for (GesturePoint node : nodes) {
            int nodeLeftX = node.getLeftX();
            int nodeRightX = node.getRightX();
            if ((x >= nodeLeftX) && (x < nodeRightX)) {
                int nodeTopY = node.getTopY();
                int nodeBottomY = node.getBottomY();
                if ((y >= nodeTopY) && (y < nodeBottomY)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * The smaller index goes first, so direction does not matter: 9 to 1 also gives "1,9". Pairs
     * not in the map, such as neighbouring nodes, return null.
     */
    private GesturePoint findConnection(GesturePoint start, GesturePoint end) {
        int startIndex = start.getIndex();
        int endIndex = end.getIndex();
        String key = "";
        if (startIndex < endIndex) {
            key += startIndex + "," + endIndex;
        } else {
            key += endIndex + "," + startIndex;
        }
        return connections.get(key);
    }

    /**
     * onComplete receives the pattern when useReport is false; verifyResponse calls onSuccess or
     * onFailure when it is true.
     */
    public static interface PatternListener {
        public void onSuccess();

        public void onComplete(String pattern);

        public void onFailure();
    }

    private void redrawSegments() {
        // CLEAR mode wipes the whole bitmap to transparent before the segments are replayed.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Pair<GesturePoint, GesturePoint> segment : segments) {
            canvas.drawLine(segment.first.getCenterX(), segment.first.getCenterY(),
                    segment.second.getCenterX(), segment.second.getCenterY(), linePaint);
        }
    }

    /**
     * Repaints the committed segments in red and puts both ends of each into state 2; the paint
     * stays red until the next touch event resets it.
     */
    private void showErrorPath() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        linePaint.setColor(Color.rgb(252, 66, 38));
        for (Pair<GesturePoint, GesturePoint> segment : segments) {
            segment.first.setState(2);
            segment.second.setState(2);
            canvas.drawLine(segment.first.getCenterX(), segment.first.getCenterY(),
                    segment.second.getCenterX(), segment.second.getCenterY(), linePaint);
        }
        invalidate();
    }

}
