/*
 * Three parallel arrays share one size counter: addPointer appends to all three, the getters read
 * by index below that count, and reset reuses the arrays for the next gesture.
 */
package com.zennobex.inputmethod.latin.common;

import java.util.Arrays;

/** The points of a gesture in order: x, y and time (ms) each; it grows as points come. */
public final class GestureBuffer {
    private int[] xs;
    private int[] ys;
    private int[] times;
    private int size;

    public GestureBuffer(int capacity) {
        xs = new int[capacity];
        ys = new int[capacity];
        times = new int[capacity];
    }

    public void addPointer(int x, int y, int time) {
        if (size == xs.length) {
            // Doubles the capacity with a floor of 16: a capacity of 0 grows to 16, then to 32.
            // Without Math.max, a zero capacity would stay zero.
            final int capacity = Math.max(16, size * 2);
            xs = Arrays.copyOf(xs, capacity);
            ys = Arrays.copyOf(ys, capacity);
            times = Arrays.copyOf(times, capacity);
        }
        xs[size] = x;
        ys[size] = y;
        times[size++] = time;
    }

    public int getPointerSize() {
        return size;
    }

    public int getX(int index) {
        return xs[index];
    }

    public int getY(int index) {
        return ys[index];
    }

    public int getTime(int index) {
        return times[index];
    }

    /**
     * Keeps the arrays and their old values, so reading past the new size returns points from the
     * last gesture.
     */
    public void reset() {
        size = 0;
    }
}
