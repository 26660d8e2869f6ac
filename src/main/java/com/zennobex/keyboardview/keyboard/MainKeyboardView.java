package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ime.core.ImeConfig;
import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.keyboardview.keyboard.draw.KeyDrawer;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyPreviewManager;
import com.zennobex.keyboardview.keyboard.internal.PreviewSettings;

import java.util.Locale;

/**
 * The keyboard view of the input method: turns touches into key presses for the listener and
 * draws the language on the space bar.
 */
public class MainKeyboardView extends BaseKeyboardView {
    public static final int CODE_SHORTCUT = -7;
    private static final int LONG_PRESS_TIMEOUT = 400;
    private static final int KEY_REPEAT_INTERVAL = 50;

    private final float mSpacebarTextRatio;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mListener;
    private ChineseInputLogic mPinyinListener;
    private Key mCurrentKey;
    private int mRepeatCount;
    private boolean mKeyPreviewEnabled;
    private int mKeyPreviewOffset;
    private float mLabelScale = 1f;
    private int mAccentColor, mPressedColor, mHintColor;
    private float mShadowOffset;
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
            if (key.getCode() == Key.CODE_DELETE) {
                mListener.onPressKey(key.getCode(), ++mRepeatCount, true);
                mListener.onCodeInput(key.getCode(), key.getDownX(), key.getDownY(), true);
                mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
            } else if (key.getCode() == Key.CODE_SHIFT) {
                KeyboardSwitcher.getInstance().onLongPress(key.getCode(), 0);
            } else if (key.getMoreKeys() != null) {
                showMoreKeys(key);
            } else if (mListener.onLongPressKey(key.getCode())) {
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
        mSpacebarTextRatio = a.getFraction(R.styleable.MainKeyboardView_languageOnSpacebarTextRatio, 1, 1, 0.3f);
        a.recycle();
        params.spaceSubLabelAlpha = 255;
        params.hideSpaceSubLabel = true;
        mPreviewSettings = new PreviewSettings(getResources());
        mKeyPreviewManager = new KeyPreviewManager(mPreviewSettings);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mListener = listener;
    }

    /** The pinyin composer, which keys feed while a Chinese language is typed. */
    public void setPinyinKeyboardActionListener(ChineseInputLogic listener) {
        mPinyinListener = listener;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        // A key held while the keyboard changes (shift) stays held: it is the new keyboard's key there.
        final Key held = mCurrentKey;
        if (held != null) {
            held.onReleased();
            mCurrentKey = keyboard.getKeyAt(held.getDownX(), held.getDownY());
            if (mCurrentKey != null) mCurrentKey.onPressed(held.getDownX(), held.getDownY());
        }
        super.setKeyboard(keyboard);
        getKeyboardDrawParams().spaceSubLabelTextSize = keyboard.mMostCommonKeyHeight * mSpacebarTextRatio;
        applyKeyStyle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null || mListener == null) return false;
        final int x = (int) event.getX() - getPaddingLeft();
        final int y = (int) (event.getY() + getVerticalCorrection()) - getPaddingTop();
        if (isMoreKeysShowing()) {
            onMoreKeysTouch(event.getActionMasked(), x, y);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(keyboard.getKeyAt(x, y), x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                final Key key = keyboard.getKeyAt(x, y);
                if (key != mCurrentKey) {
                    releaseCurrentKey(true);
                    pressKey(key, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                final Key upKey = mCurrentKey;
                if (upKey != null && mRepeatCount == 0) {
                    if (upKey.getOutputText() != null) mListener.onTextInput(upKey.getOutputText());
                    else mListener.onCodeInput(upKey.getCode(), x, y, false);
                }
                releaseCurrentKey(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseCurrentKey(true);
                break;
            default:
                break;
        }
        return true;
    }

    private void pressKey(Key key, int x, int y) {
        mCurrentKey = key;
        mRepeatCount = 0;
        if (key == null) return;
        key.onPressed(x, y);
        invalidateKey(key);
        if (mKeyPreviewEnabled && key.isNormalKey()) {
            mKeyPreviewManager.showPreview(key, getKeyboard().mIconsSet, getKeyDrawParams(),
                    getKeyboard().mOccupiedWidth, mOrigin, popupContainer(), true);
        }
        mListener.onPressKey(key.getCode(), 0, true);
        mHandler.postDelayed(mLongPress, LONG_PRESS_TIMEOUT);
    }

    private void releaseCurrentKey(boolean withSliding) {
        mHandler.removeCallbacks(mLongPress);
        final Key key = mCurrentKey;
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
        if (mMoreKeysPanel == null) mMoreKeysPanel = new MoreKeysKeyboardView(getContext(), null);
        final ViewGroup container = popupContainer();
        mMoreKeysPanel.show(key, getKeyboard(), container, mOrigin, key.getDownX(), key.getDownY());
    }

    /** While the panel shows, the finger selects in it; lifted, it sends the selected key and closes the panel. */
    private void onMoreKeysTouch(int action, int x, int y) {
        if (action == MotionEvent.ACTION_MOVE) {
            mMoreKeysPanel.onMove(x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN) {
            final Key key = mMoreKeysPanel.dismiss();
            if (key == null || action != MotionEvent.ACTION_UP) return;
            if (key.getOutputText() != null) mListener.onTextInput(key.getOutputText());
            else mListener.onCodeInput(key.getCode(), x, y, false);
        }
    }

    /** Lets go of the held key and stops its long press, as the keyboard closes. */
    public void clearViews() {
        releaseCurrentKey(true);
    }

    public void releaseBuffers() {
        clearViews();
        deallocateMemory();
    }

    public void refreshKeys() {
        invalidateAllKeys();
    }

    public void hideKeyPreviews() {
        dismissPopups();
    }

    public void dismissPopups() {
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
        mPreviewSettings.previewOffset = getResources().getDimensionPixelOffset(R.dimen.key_preview_offset) + offset;
    }

    /**
     * The user's key style: background opacity in percent, accent (function keys and icons),
     * pressed-key text and hint colours (0: the theme's), label shadow and label scale.
     */
    public void setKeyStyle(int backgroundOpacity, int accentColor, int pressedColor, float shadowOffset,
                            float labelSize, float iconSize, int hintColor) {
        if (getBackground() != null) getBackground().setAlpha(backgroundOpacity * 255 / 100);
        mAccentColor = accentColor;
        mPressedColor = pressedColor;
        mShadowOffset = shadowOffset;
        mLabelScale = labelSize;
        mHintColor = hintColor;
        applyKeyStyle();
    }

    private void applyKeyStyle() {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        final KeyDrawParams params = getKeyDrawParams();
        params.textScale = mLabelScale;
        params.updateParams(keyboard.mTextSizeBase, getKeyVisualAttribute());
        params.updateParams(keyboard.mTextSizeBase, keyboard.mKeyVisualAttributes);
        if (mAccentColor != 0) params.functionalTextColor = params.iconTint = mAccentColor;
        if (mHintColor != 0) params.hintLabelColor = mHintColor;
        params.pressedTextColor = mPressedColor;
        if (mShadowOffset > 0) getKeyboardDrawParams().labelShadowRadius = mShadowOffset;
        invalidateAllKeys();
    }

    /** Enables the shortcut (voice) key only when there is a shortcut input method to switch to. */
    public void setInputViewActive(boolean shortcutAvailable) {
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
        final Locale locale = keyboard != null && keyboard.mId.id instanceof ImeConfig
                ? ((ImeConfig) keyboard.mId.id).getLocale() : null;
        params.spaceSubLabelType = locale == null ? 0 : languageFormat;
        params.hideSpaceSubLabel = params.spaceSubLabelType == 0;
        params.spaceSubLabel = locale == null ? null
                : languageFormat == 2 ? locale.getDisplayName(locale) : locale.getDisplayLanguage(locale);
        params.showSpacePopupHint = hasMultipleLanguages;
        invalidateAllKeys();
    }
}
