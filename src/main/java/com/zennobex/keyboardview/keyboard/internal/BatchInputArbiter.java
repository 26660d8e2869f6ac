/*
 * Feeds gesture touch points into a GestureStrokeProcessor and copies the processed points into a
 * gesture buffer that is handed to a BatchInputListener. Calls go onDownEvent, then
 * tryStartBatchInput once the processor sees a gesture start, then onGestureMove and updateTime
 * during the stroke, and tryEndBatchInput at the end. The buffer, start time and last-report size
 * and time are static, so all instances share them, and work on the buffer is synchronized on it.
 */
package com.zennobex.keyboardview.keyboard.internal;

import app.ui.util.AppLog;
import com.zennobex.inputmethod.latin.common.GestureBuffer;

/**
 * Arbiter delegating gesture event to the
 * gesture stroke processor and listener. Also maintains relation
 * between current event and batch gesture input start time.
 */
public class BatchInputArbiter {

    private static final GestureBuffer gestureBuffer = new GestureBuffer(128);

    private final GestureStrokeProcessor processor;

    private static int lastSize = 0;
    private static long lastBatchTime = 0;
    public interface BatchInputListener {

        void onStartBatchInput();

        void onBatchChanged();

        void onEndBatch(GestureBuffer batchPointers, long time);

        void onUpdateBatch(GestureBuffer batchPointers, long time);
    }

    private static long batchStartTime = 0;

    public BatchInputArbiter(final int fastMoveSpeed, GestureSettings settings) {
        processor = new GestureStrokeProcessor(fastMoveSpeed, settings);
    }


    public int toRelativeTime(final long eventTime) {
        // Offsets from batch start; for example an event at 10500 after a start at 10000 gives
        // 500.
        return (int) (eventTime - batchStartTime);
    }

    public void setKeyGeometry(final int keyWidth, final int keyboardHeight) {
        processor.setKeyGeometry(keyWidth, keyboardHeight);
    }

    public void onDownEvent(final int x, final int y, final long eventTime,
                            final long downTime, final int action) {

        // Only action 1 restarts the batch clock; the last argument is the time since downTime,
        // for example 10500 - 10200 = 300.
        if (action == 1)
            batchStartTime = eventTime;
        final int relativeTime = toRelativeTime(eventTime);
        processor.onDownEvent(x, y,
                relativeTime,
                (int) (eventTime - downTime));
    }

    public void processPending(long time, BatchInputListener listener) {
        synchronized (gestureBuffer) {
            processor.appendIncrementalBatchPoints(gestureBuffer);
            // Reports only when points were added since the last report and the processor allows
            // it by time; for example lastSize 40 with 46 points now gives an update and sets
            // lastSize to 46.
            if (gestureBuffer.getPointerSize() > lastSize && processor.hasRecognitionTimePast(time, lastBatchTime)) {

                listener.onUpdateBatch(gestureBuffer, time);
                listener.onBatchChanged();
                lastSize = gestureBuffer.getPointerSize();
                lastBatchTime = time;
            }
        }

    }

    public boolean onGestureMove(int x, int y, long time, boolean isMajorEvent, BatchInputListener listener) {

        int lengthBefore = processor.getLength();

        boolean onKeyboard = processor.addPointOnKeyboard(x, y, toRelativeTime(time), isMajorEvent);

        // Listeners hear of a change only when the processor accepted the point.
        if (processor.getLength() > lengthBefore) {
            listener.onBatchChanged();
        }

        return onKeyboard;
    }

    public boolean tryEndBatchInput(long time, int action, BatchInputListener listener) {
        AppLog.log("xthkb","BatchInputArbiter.tryEndBatchInput()");
        synchronized (gestureBuffer) {
            processor.appendAllBatchPoints(gestureBuffer);
            // All points are appended whatever the action. Only action 1 hands the buffer to
            // onEndBatch and reports the end.
            if (action == 1) {
                // Save current batch
                listener.onEndBatch(gestureBuffer, time);
                return true;
            }

            return false;
        }
    }

    public boolean tryStartBatchInput(BatchInputListener listener) {
        if (!processor.isStartOfAGesture()) return false;
        synchronized (gestureBuffer) {
            gestureBuffer.reset();
            // Reset so the new stroke is not compared with the previous stroke's size and time.
            lastSize = 0;
            lastBatchTime = 0;
            listener.onStartBatchInput();

            return true;
        }
    }

    public void updateTime(final long time, final BatchInputListener listener) {
        // Repeating the last point at the new time lets processing advance while the finger holds
        // still.
        processor.duplicateLastPointWith(toRelativeTime(time));
        processPending(time, listener);
    }
}
