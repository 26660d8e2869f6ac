/*
 * Turns touches into key presses for a KeyboardActionListener and draws keys, gesture trails and
 * the space bar language. A down event presses the key under the finger and posts a long-press
 * runnable. Moves either slide to another key or, for strokes that start on a letter, feed the
 * BatchInputArbiter and the trail buffer. Up sends the key's text or code, or ends the gesture.
 * The long-press runnable repeats delete, forwards shift, opens the more-keys panel, or asks the
 * listener. mCurrentKey, mRepeatCount and the gesture flags are shared by the touch handlers, the
 * runnable and the drawing, all on the main looper. Key previews and the panel are placed in a
 * container found by walking up the parents.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import app.ime.core.ImeConfig;
import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.common.GestureBuffer;
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.keyboardview.keyboard.draw.KeyDrawer;
import com.zennobex.keyboardview.keyboard.internal.BatchInputArbiter;
import com.zennobex.keyboardview.keyboard.internal.GestureSettings;
import com.zennobex.keyboardview.keyboard.internal.GestureTrailParams;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyPreviewManager;
import com.zennobex.keyboardview.keyboard.internal.PreviewSettings;

import java.util.Locale;

import keyboard.accessibility.KeyboardAccessibilityDelegate;

/**
 * The keyboard view of the input method: turns touches into key presses for the listener and
 * draws the language on the space bar.
 */
public class MainKeyboardView extends BaseKeyboardView {
    /**
     * setShortcutKeyEnabled looks up the key with this code.
     */
    public static final int CODE_SHORTCUT = -7;
    /**
     * A key held for 400 ms triggers the long-press runnable; a held delete then repeats every 50
     * ms, about 20 deletions a second.
     */
    private static final int LONG_PRESS_TIMEOUT = 400;
    private static final int KEY_REPEAT_INTERVAL = 50;

    /**
     * Space sub-label text size as a fraction of the most common key height; the default 0.3 with
     * 45 pixel keys gives 13.5.
     */
    private final float mSpacebarTextRatio;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mListener;
    private ChineseInputLogic mChineseInputLogic;
    /**
     * The key under the finger, or null. The long-press runnable acts on whatever this holds when
     * it fires.
     */
    private Key mCurrentKey;
    /**
     * Counts the repeats of a held delete. When it is non-zero at lift-off, the up event sends
     * nothing more, because the repeats already did.
     */
    private int mRepeatCount;
    private boolean mKeyPreviewEnabled;
    private int mKeyPreviewOffset;
    private float mLabelScale = 1f;
    private float mIconScale = 1f;
    private int mAccentColor, mPressedColor, mHintColor;
    private float mShadowOffset;
    private final KeyboardAccessibilityDelegate mAccessibilityDelegate;
    /** Gesture typing: a stroke from a letter key, the trail drawn over the keys while it goes. */
    private static final int GESTURE_FAST_MOVE_SPEED = 150;
    private final BatchInputArbiter mArbiter = new BatchInputArbiter(GESTURE_FAST_MOVE_SPEED, new GestureSettings());
    /**
     * Trail points in view coordinates, with times in ms since mTrailStartTime; emptied at each
     * down event.
     */
    private final GestureBuffer mTrail = new GestureBuffer(128);
    private final Paint mTrailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureTrailParams mTrailParams;
    /**
     * mGestureAllowed means the stroke may still become a gesture, mInGesture that it has become
     * one, and mShowTrail that onDraw draws the trail.
     */
    private boolean mGestureAllowed, mInGesture, mShowTrail;
    private long mTrailStartTime;

    /**
     * Forwards batch events to mListener; starting a batch also turns the trail on.
     */
    private final BatchInputArbiter.BatchInputListener mBatchListener = new BatchInputArbiter.BatchInputListener() {
        @Override
        public void onStartBatchInput() {
            mShowTrail = true;
            mListener.onStartBatchInput();
        }

        @Override
        public void onBatchChanged() {
            // Redraws only while the trail shows, so each new point of the stroke appears.
            if (mShowTrail) invalidate();
        }

        @Override
        public void onEndBatch(GestureBuffer batchPointers, long time) {
            mListener.onEndBatchInput(batchPointers);
        }

        @Override
        public void onUpdateBatch(GestureBuffer batchPointers, long time) {
            mListener.onUpdateBatchInput(batchPointers);
        }
    };
    private final PreviewSettings mPreviewSettings;
    private final KeyPreviewManager mKeyPreviewManager;
    private MoreKeysKeyboardView mMoreKeysPanel;
    /** Where the keyboard's top left corner lies in the popups' container. */
    private final int[] mOrigin = new int[2];

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            final Key key = mCurrentKey;
            if (key == null || mListener == null) return;
            mGestureAllowed = false; // a held key starts no gesture
            // Each run sends the press with a growing repeat count and the delete code, then
            // reposts itself. The repetition stops only when releaseCurrentKey removes the
            // callback.
            if (key.getCode() == Key.CODE_DELETE) {
                mListener.onPressKey(key.getCode(), ++mRepeatCount, true);
                mListener.onCodeInput(key.getCode(), key.getDownX(), key.getDownY(), true);
                mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
            } else if (key.getCode() == Key.CODE_SHIFT) {
                // Shift long presses go to the KeyboardSwitcher singleton with 0 as the second
                // argument.
                KeyboardSwitcher.getInstance().onLongPress(key.getCode(), 0);
            } else if (key.getMoreKeys() != null) {
                showMoreKeys(key);
            } else if (mListener.onLongPressKey(key.getCode())) {
                // Once the listener takes the long press, the key is released with sliding, so
                // mCurrentKey is null at lift-off and no second input is sent.
                releaseCurrentKey(true);
            }
        }
    };

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView,
                R.attr.keyboardViewStyle, R.style.KeyboardView);
        final KeyDrawer.DrawParams params = getKeyboardDrawParams();
        params.altCodeKeyWhileTypingAlpha = a.getInt(R.styleable.MainKeyboardView_altCodeKeyWhileTypingAlpha, 255);
        params.spaceSubLabelColor = a.getColor(R.styleable.MainKeyboardView_languageOnSpacebarTextColor, Color.GRAY);
        // Defaults to 0.3 of the key height when the style leaves it unset.
        mSpacebarTextRatio = a.getFraction(R.styleable.MainKeyboardView_languageOnSpacebarTextRatio, 1, 1, 0.3f);
        mTrailParams = new GestureTrailParams(a);
        a.recycle();
        mTrailPaint.setStyle(Paint.Style.STROKE);
        mTrailPaint.setStrokeCap(Paint.Cap.ROUND);
        params.spaceSubLabelAlpha = 255;
        // The language stays hidden on the space bar until setKeyboardState picks a format.
        params.hideSpaceSubLabel = true;
        mAccessibilityDelegate = new KeyboardAccessibilityDelegate(this);
        ViewCompat.setAccessibilityDelegate(this, mAccessibilityDelegate);
        mPreviewSettings = new PreviewSettings(getResources());
        // Previews share mPreviewSettings, so setKeyPreviewStyle's offset reaches them.
        mKeyPreviewManager = new KeyPreviewManager(mPreviewSettings);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mListener = listener;
    }

    /** The pinyin composer, which keys feed while a Chinese language is typed. */
    public void setChineseInputLogic(ChineseInputLogic inputLogic) {
        mChineseInputLogic = inputLogic;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        // A key held while the keyboard changes (shift) stays held: it is the new keyboard's key there.
        final Key held = mCurrentKey;
        if (held != null) {
            held.onReleased();
            mKeyPreviewManager.dismissPreview(held, false);
            // If no key lies at the down position, mCurrentKey becomes null and the lift-off sends
            // nothing. The posted long press still fires and then acts on the new key.
            mCurrentKey = keyboard.getKeyAt(held.getDownX(), held.getDownY());
            if (mCurrentKey != null) mCurrentKey.onPressed(held.getDownX(), held.getDownY());
        }
        super.setKeyboard(keyboard);
        mAccessibilityDelegate.setKeyboard(keyboard);
        // For example, a most common key height of 45 at ratio 0.3 gives space text 13.5 pixels
        // high.
        getKeyboardDrawParams().spaceSubLabelTextSize = keyboard.mMostCommonKeyHeight * mSpacebarTextRatio;
        // Reapplied because the draw sizes depend on the new keyboard's text size base and visual
        // attributes.
        applyKeyStyle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Keyboard keyboard = getKeyboard();
        // Without a keyboard or listener the event is not consumed.
        if (keyboard == null || mListener == null) return false;
        final int x = (int) event.getX() - getPaddingLeft();
        // Keyboard coordinates: padding is subtracted, and the vertical correction is added to y
        // first.
        final int y = (int) (event.getY() + getVerticalCorrection()) - getPaddingTop();
        // While the more-keys panel shows, every touch goes to it and none reaches the keys.
        if (isMoreKeysShowing()) {
            onMoreKeysTouch(event.getActionMasked(), x, y);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // pressKey must run first, because startStroke checks whether mCurrentKey is a
                // letter.
                pressKey(keyboard.getKeyAt(x, y), x, y);
                startStroke(event, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the stroke is a gesture, the keys no longer follow the finger.
                if (mGestureAllowed && onStrokeMove(event, x, y)) break;
                final Key key = keyboard.getKeyAt(x, y);
                // Sliding onto another key, or off the keys, releases the old one and presses the
                // new one, which restarts the long-press timer.
                if (key != mCurrentKey) {
                    releaseCurrentKey(true);
                    pressKey(key, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mInGesture) {
                    endGesture(event, x, y);
                    break;
                }
                mGestureAllowed = false;
                final Key upKey = mCurrentKey;
                // Output text takes precedence over the key code.
                if (upKey != null && mRepeatCount == 0) {
                    if (upKey.getOutputText() != null) mListener.onTextInput(upKey.getOutputText());
                    else mListener.onCodeInput(upKey.getCode(), x, y, false);
                }
                // Released without sliding after the input is sent.
                releaseCurrentKey(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends any gesture without sending key input.
                mGestureAllowed = mInGesture = false;
                releaseCurrentKey(true);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The accessibility delegate gets hover events first, and the view handles them only if
        // the delegate declines.
        return mAccessibilityDelegate.onHoverEvent(event) || super.onHoverEvent(event);
    }

    /** The held key's long press at once, for accessibility's long click. */
    public void performKeyLongPress() {
        mHandler.removeCallbacks(mLongPress);
        // The pending post is removed before running at once; for delete, the run reposts itself,
        // so repetition continues until release.
        mLongPress.run();
    }

    /** A stroke that starts on a letter key may become a gesture; the points feed its recognition. */
    private void startStroke(MotionEvent event, int x, int y) {
        mInGesture = mShowTrail = false;
        mTrail.reset();
        // Only a stroke whose down key's code is a letter can become a gesture.
        mGestureAllowed = mCurrentKey != null && Character.isLetter(mCurrentKey.getCode());
        if (!mGestureAllowed) return;
        // The current key's width and the keyboard's occupied height are passed as the arbiter's
        // key geometry.
        mArbiter.setKeyGeometry(mCurrentKey.getWidth(), getKeyboard().mOccupiedHeight);
        mArbiter.onDownEvent(x, y, event.getEventTime(), event.getDownTime(), 1);
        mTrailStartTime = event.getEventTime();
        addTrailPoint(event.getX(), event.getY(), event.getEventTime());
    }

    /** True once the stroke is a gesture: the keys then no longer follow the finger. */
    private boolean onStrokeMove(MotionEvent event, int x, int y) {
        // The offset between view and keyboard coordinates, so the historical points are converted
        // the same way as x and y; with 10 pixels of left padding, 110 becomes 100.
        final int dx = x - (int) event.getX(), dy = y - (int) event.getY();
        for (int h = 0; h < event.getHistorySize(); h++) {
            final float hx = event.getHistoricalX(h), hy = event.getHistoricalY(h);
            // Each historical point is fed in order before the current one, with false as the last
            // argument, and is also added to the trail.
            mArbiter.onGestureMove((int) hx + dx, (int) hy + dy, event.getHistoricalEventTime(h), false, mBatchListener);
            addTrailPoint(hx, hy, event.getHistoricalEventTime(h));
        }
        mArbiter.onGestureMove(x, y, event.getEventTime(), true, mBatchListener);
        addTrailPoint(event.getX(), event.getY(), event.getEventTime());
        // When the arbiter starts a batch, the held key is released with sliding, and its long
        // press is cancelled.
        if (!mInGesture && mArbiter.tryStartBatchInput(mBatchListener)) {
            mInGesture = true;
            releaseCurrentKey(true);
        }
        if (mInGesture) mArbiter.processPending(event.getEventTime(), mBatchListener);
        return mInGesture;
    }

    private void endGesture(MotionEvent event, int x, int y) {
        mArbiter.onGestureMove(x, y, event.getEventTime(), true, mBatchListener);
        addTrailPoint(event.getX(), event.getY(), event.getEventTime());
        mGestureAllowed = mInGesture = false;
        // The arbiter receives the last point before the batch is ended.
        mArbiter.tryEndBatchInput(event.getEventTime(), 1, mBatchListener);
        invalidate();
    }

    private void addTrailPoint(float x, float y, long time) {
        // Times are stored as int milliseconds since the stroke's start.
        mTrail.addPointer((int) x, (int) y, (int) (time - mTrailStartTime));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowTrail) drawTrail(canvas);
    }

    /**
     * The gesture trail: each segment as wide as its age allows, from the start width at the
     * finger to the end width, and fading out after the delay; redrawn until it has faded.
     */
    private void drawTrail(Canvas canvas) {
        final GestureTrailParams p = mTrailParams;
        final int now = (int) (SystemClock.uptimeMillis() - mTrailStartTime);
        boolean visible = false;
        // Starting at 1 lets each point join its predecessor; points older than the fade end are
        // skipped.
        for (int i = 1; i < mTrail.getPointerSize(); i++) {
            final int age = now - mTrail.getTime(i);
            if (age >= p.fadeoutEndTime) continue;
            visible = true;
            // With a start delay of 100, a fade end of 400 and a duration of 300, age 250 gives
            // alpha 255 * 150 / 300 = 127.
            final int alpha = age <= p.fadeoutStartDelay ? 255 : 255 * (p.fadeoutEndTime - age) / p.fadeoutDuration;
            // A start width of 20 and an end width of 4 at age 250 of 400 give 20 - 16 * 250 / 400
            // = 10.
            final float width = p.trailStartWidth - (p.trailStartWidth - p.trailEndWidth) * Math.max(0, age) / p.fadeoutEndTime;
            final int x = mTrail.getX(i), y = mTrail.getY(i);
            if (p.trailDrawable != null) {
                final int r = (int) (width / 2);
                // With a drawable, a disc centred on each point is drawn instead of a line.
                p.trailDrawable.setBounds(x - r, y - r, x + r, y + r);
                p.trailDrawable.setAlpha(alpha);
                p.trailDrawable.draw(canvas);
                continue;
            }
            mTrailPaint.setColor(p.trailColor);
            mTrailPaint.setAlpha(Color.alpha(p.trailColor) * alpha / 255);
            mTrailPaint.setStrokeWidth(width * p.trailBodyRatio);
            if (p.shadowEnabled) mTrailPaint.setShadowLayer(width * p.shadowRatio, 0, 0, p.trailColor);
            canvas.drawLine(mTrail.getX(i - 1), mTrail.getY(i - 1), x, y, mTrailPaint);
        }
        // Redraws at the update interval while any segment is visible. Once none is, and the
        // gesture is over, the trail stops being drawn.
        if (visible) postInvalidateDelayed(p.updateInterval);
        else if (!mInGesture) mShowTrail = false;
    }

    private void pressKey(Key key, int x, int y) {
        mCurrentKey = key;
        // Each new press starts with no repeats.
        mRepeatCount = 0;
        if (key == null) return;
        key.onPressed(x, y);
        invalidateKey(key);
        // Previews show only when enabled, and only for normal keys.
        if (mKeyPreviewEnabled && key.isNormalKey()) {
            mKeyPreviewManager.showPreview(key, getKeyboard().mIconsSet, getKeyDrawParams(),
                    getKeyboard().mOccupiedWidth, mOrigin, popupContainer(), true);
        }
        mListener.onPressKey(key.getCode(), 0, true);
        // Every press posts a long press; releaseCurrentKey removes it.
        mHandler.postDelayed(mLongPress, LONG_PRESS_TIMEOUT);
    }

    private void releaseCurrentKey(boolean withSliding) {
        // Removing the long press first keeps a release from being followed by a stale long press.
        mHandler.removeCallbacks(mLongPress);
        final Key key = mCurrentKey;
        // Cleared before the listener call, so a touch during the callback sees no held key.
        mCurrentKey = null;
        if (key == null) return;
        key.onReleased();
        invalidateKey(key);
        mKeyPreviewManager.dismissPreview(key, true);
        if (mListener != null) mListener.onReleaseKey(key.getCode(), withSliding);
    }

    /**
     * The view the popups are placed in: the keyboard's whole input view (else the parent), so they
     * may reach over the strip; mOrigin gets where the keyboard lies in it.
     */
    private ViewGroup popupContainer() {
        View container = this;
        mOrigin[0] = getPaddingLeft();
        mOrigin[1] = getPaddingTop();
        do {
            mOrigin[0] += container.getLeft();
            mOrigin[1] += container.getTop();
            container = (View) container.getParent();
        } while (container.getId() != R.id.keyboard_background_layout && container.getParent() instanceof ViewGroup);
        return (ViewGroup) container;
    }

    /** A long press on a key with more keys: the key lets go and the panel of its more keys opens under the finger. */
    private void showMoreKeys(Key key) {
        releaseCurrentKey(true);
        // The panel is created on first use and reused after that.
        if (mMoreKeysPanel == null) mMoreKeysPanel = new MoreKeysKeyboardView(getContext(), null);
        final ViewGroup container = popupContainer();
        // The panel opens at the key's down point, with mOrigin placing it in the container.
        mMoreKeysPanel.show(key, getKeyboard(), container, mOrigin, key.getDownX(), key.getDownY());
    }

    /** While the panel shows, the finger selects in it; lifted, it sends the selected key and closes the panel. */
    private void onMoreKeysTouch(int action, int x, int y) {
        if (action == MotionEvent.ACTION_MOVE) {
            mMoreKeysPanel.onMove(x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN) {
            final Key key = mMoreKeysPanel.dismiss();
            // Only a lift-off over a selected key sends input.
            if (key == null || action != MotionEvent.ACTION_UP) return;
            if (key.getOutputText() != null) mListener.onTextInput(key.getOutputText());
            else mListener.onCodeInput(key.getCode(), x, y, false);
        }
    }

    /** Lets go of the held key and stops its long press, as the keyboard closes. */
    public void releaseHeldKey() {
        releaseCurrentKey(true);
    }

    public void releaseBuffers() {
        releaseHeldKey();
        deallocateMemory();
    }

    public void refreshKeys() {
        invalidateAllKeys();
    }

    public void hideKeyPreviews() {
        dismissPopups();
    }

    public void dismissPopups() {
        // Removing the long press keeps it from opening a panel after the popups are dismissed;
        // the held key itself stays held.
        mHandler.removeCallbacks(mLongPress);
        if (mMoreKeysPanel != null) mMoreKeysPanel.dismiss();
    }

    public boolean isShowingKeys() {
        return isShown() && getKeyboard() != null;
    }

    public boolean isMoreKeysShowing() {
        return mMoreKeysPanel != null && mMoreKeysPanel.isShowing();
    }

    /** Key previews on or off; offset moves them down from where the style puts them. */
    public void setKeyPreviewStyle(boolean enabled, int offset) {
        mKeyPreviewEnabled = enabled;
        mKeyPreviewOffset = offset;
        // The resource offset plus the user's offset: 12 and 4 give 16.
        mPreviewSettings.previewOffset = getResources().getDimensionPixelOffset(R.dimen.key_preview_offset) + offset;
    }

    /**
     * The user's key style: background opacity in percent, accent (function keys and icons),
     * pressed-key text and hint colours (0: the theme's), label shadow, label and icon scales.
     */
    public void setKeyStyle(int backgroundOpacity, int accentColor, int pressedColor, float shadowOffset,
                            float labelScale, float iconScale, int hintColor) {
        // Percent to alpha: 50 gives 127.
        setKeyBackgroundAlpha(backgroundOpacity * 255 / 100);
        mAccentColor = accentColor;
        mPressedColor = pressedColor;
        mShadowOffset = shadowOffset;
        mLabelScale = labelScale;
        mIconScale = iconScale;
        mHintColor = hintColor;
        applyKeyStyle();
    }

    private void applyKeyStyle() {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        final KeyDrawParams params = getKeyDrawParams();
        params.textScale = mLabelScale;
        params.iconScale = mIconScale;
        params.updateParams(keyboard.mTextSizeBase, getKeyVisualAttribute());
        // The view style's attributes are applied first and the keyboard's own second, both at the
        // keyboard's text size base.
        params.updateParams(keyboard.mTextSizeBase, keyboard.mKeyVisualAttributes);
        // A value of 0 keeps the theme's accent and hint colours. The pressed colour, by contrast,
        // is set even when it is 0.
        if (mAccentColor != 0) params.functionalTextColor = params.iconTint = mAccentColor;
        if (mHintColor != 0) params.hintLabelColor = mHintColor;
        params.pressedTextColor = mPressedColor;
        // A shadow offset of 0 or less leaves the label shadow radius as it was.
        if (mShadowOffset > 0) getKeyboardDrawParams().labelShadowRadius = mShadowOffset;
        invalidateAllKeys();
    }

    /** Enables the shortcut (voice) key only when there is a shortcut input method to switch to. */
    public void setShortcutKeyEnabled(boolean shortcutAvailable) {
        // Does nothing if there is no keyboard or no key with CODE_SHORTCUT.
        final Key key = getKeyboard() == null ? null : getKeyboard().getKey(CODE_SHORTCUT);
        if (key != null) {
            key.setEnabled(shortcutAvailable);
            invalidateKey(key);
        }
    }

    /**
     * Shows the keyboard's language on the space bar: format 0 none, 1 the language, 2 the
     * language with its country; the popup hint tells that the space bar switches languages.
     */
    public void setKeyboardState(boolean languageChanged, int languageFormat, boolean hasMultipleLanguages) {
        final KeyDrawer.DrawParams params = getKeyboardDrawParams();
        final Keyboard keyboard = getKeyboard();
        // The language is read only when the keyboard's imeConfig is an ImeConfig; otherwise the
        // sub-label is hidden.
        final Locale locale = keyboard != null && keyboard.mId.imeConfig instanceof ImeConfig
                ? ((ImeConfig) keyboard.mId.imeConfig).getLocale() : null;
        params.spaceSubLabelType = locale == null ? 0 : languageFormat;
        params.hideSpaceSubLabel = params.spaceSubLabelType == 0;
        params.spaceSubLabel = locale == null ? null
                : languageFormat == 2 ? locale.getDisplayName(locale) : locale.getDisplayLanguage(locale);
        params.showSpacePopupHint = hasMultipleLanguages;
        invalidateAllKeys();
    }
}
