package com.zennobex.inputmethod.latin.utils;

/** A point kept as an int[2] {x, y}. */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    public static int[] newLocation() {
        return new int[2];
    }

    public static int getX(int[] location) {
        return location[0];
    }

    public static int getY(int[] location) {
        return location[1];
    }
}
