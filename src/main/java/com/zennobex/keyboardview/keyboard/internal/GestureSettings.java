package com.zennobex.keyboardview.keyboard.internal;

/** What tells a gesture from a tap or a slide, and how often a gesture is recognised. */
public final class GestureSettings {
    /** The distance from the down point, in key widths, past which a stroke may be a gesture. */
    public final float startDistance = 0.5f;
    /** The time after the down, in ms, before a stroke may be a gesture. */
    public final int startTime = 40;
    /** The least distance, in key widths, between two points kept for recognition. */
    public final float samplingDistance = 1 / 6f;
    /** The least time, in ms, between two recognitions while the finger moves. */
    public final int recognitionTime = 100;
}
