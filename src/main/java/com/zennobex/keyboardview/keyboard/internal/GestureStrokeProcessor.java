package com.zennobex.keyboardview.keyboard.internal;

import com.zennobex.inputmethod.latin.common.GestureBuffer;

/**
 * One finger's stroke: its points sampled for recognition (times in ms from the batch start) and
 * whether it has become a gesture. Distances follow the key width.
 */
public class GestureStrokeProcessor {
    /** The speed, in hundredths of a key width per second, that makes a stroke a fast move. */
    private final int fastMoveSpeed;
    private final GestureSettings settings;
    private final GestureBuffer points = new GestureBuffer(128);
    private int keyWidth = 1;
    private int minY;
    private int maxY = Integer.MAX_VALUE;
    private int downTime;
    private boolean fastMove;
    private int incrementalSize;
    private int appendedSize;

    public GestureStrokeProcessor(int fastMoveSpeed, GestureSettings settings) {
        this.fastMoveSpeed = fastMoveSpeed;
        this.settings = settings;
    }

    /** The key width and the keyboard height; the stroke may rise a quarter of it above the keys. */
    public void setKeyGeometry(int keyWidth, int keyboardHeight) {
        this.keyWidth = Math.max(1, keyWidth);
        maxY = keyboardHeight;
        minY = -keyboardHeight / 4;
    }

    /** A finger down: a new stroke starts at the point, sinceDown ms after the finger went down. */
    public void onDownEvent(int x, int y, int time, int sinceDown) {
        points.reset();
        fastMove = false;
        incrementalSize = 0;
        appendedSize = 0;
        downTime = time - sinceDown;
        points.addPointer(x, y, time);
    }

    /**
     * A move: the point is kept when far enough from the last kept one; a major (not historical)
     * point makes the points so far ready for recognition. False when it is off the keyboard.
     */
    public boolean addPointOnKeyboard(int x, int y, int time, boolean major) {
        final int last = points.getPointerSize() - 1;
        if (last < 0) {
            points.addPointer(x, y, time);
        } else {
            final double distance = distance(x, y, last);
            final int elapsed = time - points.getTime(last);
            if (elapsed > 0 && distance * 100000 >= (double) fastMoveSpeed * keyWidth * elapsed) {
                fastMove = true;
            }
            if (distance >= settings.samplingDistance * keyWidth) {
                points.addPointer(x, y, time);
            }
        }
        if (major) {
            incrementalSize = points.getPointerSize();
        }
        return y >= minY && y < maxY;
    }

    /** A fast move that has gone far enough from the down point, late enough after it. */
    public boolean isStartOfAGesture() {
        final int last = points.getPointerSize() - 1;
        return fastMove && last > 0 && points.getTime(last) - downTime >= settings.startTime
                && distance(points.getX(0), points.getY(0), last) >= settings.startDistance * keyWidth;
    }

    public boolean hasRecognitionTimePast(long now, long last) {
        return now > last + settings.recognitionTime;
    }

    public int getLength() {
        return points.getPointerSize();
    }

    public void appendIncrementalBatchPoints(GestureBuffer to) {
        append(to, incrementalSize);
    }

    public void appendAllBatchPoints(GestureBuffer to) {
        append(to, points.getPointerSize());
    }

    /** The finger stays: its last point again, at the given time. */
    public void duplicateLastPointWith(int time) {
        final int last = points.getPointerSize() - 1;
        if (last >= 0) {
            points.addPointer(points.getX(last), points.getY(last), time);
        }
    }

    private void append(GestureBuffer to, int end) {
        for (; appendedSize < end; appendedSize++) {
            to.addPointer(points.getX(appendedSize), points.getY(appendedSize), points.getTime(appendedSize));
        }
    }

    private double distance(int x, int y, int index) {
        return Math.hypot(x - points.getX(index), y - points.getY(index));
    }
}
