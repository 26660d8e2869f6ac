package app.ime.mode.callback;

/** Told when the keyboard enters (1) or leaves (0) the emoji mode, or shows its settings (2). */
public interface ModeCallback {
    void onModeChanged(int mode);

    /** True when the callback has shown the mode itself, so the keyboard does not. */
    boolean isHandled();
}
