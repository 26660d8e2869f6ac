package com.zennobex.keyboardview.keyboard.internal;

import app.ui.util.AppLog;
import com.zennobex.inputmethod.latin.common.GestureBuffer;

/**
 * Arbiter delegating gesture event to the
 * gesture stroke processor and listener. Also maintains relation
 * between current event and batch gesture input start time.
 */
public class BatchInputArbiter {

    /**
     * The buffer and the counters below are static, so every arbiter shares one batch state.
     * Buffer access is guarded by locking on gestureBuffer.
     */
    private static final GestureBuffer gestureBuffer = new GestureBuffer(128);

    private final GestureStrokeProcessor processor;

    private static int lastSize = 0;
    private static long lastBatchTime = 0;
    public interface BatchInputListener {

        void onStartBatchInput();

        void onBatchChanged();

        void onBatchAdd(GestureBuffer buff, long time);

        void onBatchCommit(GestureBuffer buff, long time);
    }

    private static long batchStartTime = 0;

    public BatchInputArbiter(final int smooth_Speed, GestureSettings settings) {
        processor = new GestureStrokeProcessor(smooth_Speed,settings);
    }


    public int toRelativeTime(final long eventTime) {
        // Time is measured from the batch start; for example, event 10500 with start 10000 gives
        // 500. The int cast truncates any gap beyond the int range.
        return (int) (eventTime - batchStartTime);
    }

    public void updatePointer(final int x ,final int y) {
        processor.updatePosition(x,y);
    }

    public void onInputEvent(final int x, final int y, final long eventTime,
                             final long downTime, final int action) {

        // Action 1 restarts the batch clock, so this event's relative time is 0.
        if (action == 1)
            batchStartTime = eventTime;
        final int relativeTime = toRelativeTime(eventTime);
        processor.addEventPoint(x, y,
                relativeTime,
                (int) (eventTime - downTime));
    }

    public void processPending(long time, BatchInputListener listener) {
        synchronized (gestureBuffer) {
            processor.appendIncrementalBatchPoints(gestureBuffer);
            // A commit needs both new points since the last commit and enough time past
            // lastBatchTime. Both values are recorded afterwards, so the next commit needs fresh
            // growth.
            if( gestureBuffer.getPointerSize() > lastSize && processor.hasRecognitionTimePast(time, lastBatchTime)) {

                listener.onBatchCommit(gestureBuffer, time);
                listener.onBatchChanged();
                lastSize = gestureBuffer.getPointerSize();
                lastBatchTime = time;
            }
        }

    }

    public boolean onGestureMove(int x, int y, long time, boolean pendingCommit, BatchInputListener listener) {

        // This local shadows the static lastSize and counts the processor's stroke length, not the
        // buffer size.
        int lastSize = processor.getLength();

        boolean finger = processor.addPointOnKeyboard(x, y, toRelativeTime(time), pendingCommit);

        if(processor.getLength() > lastSize) {
            listener.onBatchChanged();
        }

        return finger;
    }

    public boolean tryEndBatchInput(long time, int action, BatchInputListener listener) {
        AppLog.log("xthkb","BatchInputArbiter.mayEndBatchInput()");
        synchronized (gestureBuffer) {
            processor.appendAllBatchPoints(gestureBuffer);
            // All points are appended whatever the action. Only action 1 hands the buffer to
            // onBatchAdd and reports the end.
            if(action == 1) {
                // Save current batch
                listener.onBatchAdd(gestureBuffer, time);
                return true;
            }

            return false;
        }
    }

    public boolean tryStartBatchInput( BatchInputListener arbiter) {
        if( !processor.isStartOfAGesture() ) return false;
        synchronized (gestureBuffer) {
            // Clearing the buffer and the counters lets the first new points of this gesture
            // commit at once.
            gestureBuffer.reset();
            lastSize = 0;
            lastBatchTime = 0;
            arbiter.onStartBatchInput();

            return true;
        }
    }

    public void updateTime(final long time, final BatchInputListener listener) {
        // Repeating the last point at the current time lets time advance without movement. Pending
        // points are then checked for commit.
        processor.duplicateLastPointWith(toRelativeTime(time));
        processPending(time, listener);
    }
}
