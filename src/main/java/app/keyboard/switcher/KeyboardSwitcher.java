/*
 * Keeps one keyboard controller that inflates the main keyboard and emoji views into a host
 * container, decides which of them is visible, and switches the main keyboard between numbered
 * layouts through keyboardSet. Typing, selection and composing events pass straight to the
 * KeyboardHelper built in setup, which is given this object as its Callback. The current mode and
 * keyboard are not stored: each call works them out from view visibility and the shown keyboard's
 * mId.mode. initialize must run before attachToContainer, because inflation uses the context that
 * setup stores, and layout switches need both to have run.
 */
package app.keyboard.switcher;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import app.ui.util.AppLog;
import app.ime.core.InputMethodHelper;
import app.ime.text.TextEvent;
import app.ime.input.hardware.HardwareSupport;
import app.ime.ui.R;
import keyboard.theme.KeyboardThemeManager;
import keyboard.theme.ThemeEntry;

import com.zennobex.inputmethod.keyboard.ProximityInfo;
import app.ime.mode.callback.ModeCallback;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardIdentity;
import com.zennobex.keyboardview.keyboard.SuggestionStripManager;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSet;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardHelper;
import com.zennobex.keyboardview.keyboard.internal.TextsSet;

/**
 * Singleton that owns the inflated keyboard views and forwards keyboard and text events to one
 * KeyboardHelper. The view fields stay null until attachToContainer runs, and several
 * methods (updateViewVisibility, onToggleKeyboard, setKeyboard, getCurrentKeyboard) use them
 * without null checks, so those must only run after it.
 */
public final class KeyboardSwitcher implements KeyboardId, KeyboardHelper.Callback {
    private static final String TAG = "KeyboardSwitcher";
    /**
     * Created when the class loads, so getInstance-style access through initialize always finds an
     * object, even before any service exists.
     */
    private static final KeyboardSwitcher instance = new KeyboardSwitcher();

    private final TextsSet textsSet = new TextsSet();

    private KeyboardBackgroundLayout keyboardBackgroundLayout;
    private View mainKeyboardFrame;
    private MainKeyboardView keyboardView;
    private EmojiViewContainer emojiPalettesView;
    /**
     * Read once from HardwareSupport during setup; attachToContainer takes its own
     * hardwareAccelerated flag for the views it inflates.
     */
    private boolean hardwareAccelerationSupported;
    private ThemeEntry currentTheme;
    private InputMethodService inputMethodService;
    private KeyboardActionListener keyboardActionListener;
    private SuggestionStripManager suggestionStripManager;
    private InputMethodHelper inputMethodHelper;
    private KeyboardHelper keyboardHelper;
    private Context context;

    private KeyboardSet keyboardSet;

    public int lastKeyboardWidth = 0;
    public int lastKeyboardHeight = 0;


    /**
     * Sets inputMethodHelper and keyboardHelper so the instance works before initialize; setup
     * replaces both.
     */
    private KeyboardSwitcher() {
        this.inputMethodHelper = InputMethodHelper.getInstance();
        this.keyboardHelper = new KeyboardHelper(this);
    }

    public static void initialize(final InputMethodService inputMethodService,
                                  final KeyboardActionListener keyboardActionListener,
                                  final SuggestionStripManager suggestionStripManager) {
        // Every call rebinds the service, listener and state and creates a new keyboardHelper,
        // so a helper obtained earlier from getKeyboardHelper is no longer the one
        // events are forwarded to.
        instance.setup(inputMethodService, keyboardActionListener, suggestionStripManager);

    }

    /**
     * context is the service itself, so attachToContainer inflates with the service's resources
     * and getThemedContext hands out the same object.
     */
    private void setup(final InputMethodService inputMethodService,
                       final KeyboardActionListener keyboardActionListener,
                       final SuggestionStripManager suggestionStripManager) {
        this.inputMethodService = inputMethodService;
        this.context = inputMethodService;
        this.keyboardActionListener = keyboardActionListener;
        this.suggestionStripManager = suggestionStripManager;
        this.inputMethodHelper = InputMethodHelper.getInstance();
        this.keyboardHelper = new KeyboardHelper(this);
        this.hardwareAccelerationSupported = HardwareSupport.isSupported(inputMethodService);
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void loadKeyboard(final EditorInfo editorInfo,
                             final SettingsValues currentSettings, int autoCaps, int recapitalize) {
    }

    @Override
    public void updateBackgroundHeight() {
    }

    @Override
    public void onKeyboardHidden() {
    }

    /**
     * Only HIDDEN counts, and only while hasHardwareKeyboard is on; every other mode returns
     * false. currentSettings must be non-null.
     */
    @Override
    public boolean isKeyboardHidden(final SettingsValues currentSettings, final Mode mode) {
        if (!currentSettings.hasHardwareKeyboard)
            return false;

        return mode == Mode.HIDDEN;
    }

    /**
     * The main view and its frame always get the same visibility. The emoji view is always set to
     * GONE and its palette reset, so any layout switch through setKeyboard also leaves emoji mode.
     */
    private void updateViewVisibility(final SettingsValues currentSettings,
                                      final Mode currentMode) {
        final int keyboardViewVisibility;
        if (isKeyboardHidden(currentSettings, currentMode)) {
            keyboardViewVisibility = View.GONE;
        } else {
            keyboardViewVisibility = View.VISIBLE;
        }
        keyboardView.setVisibility(keyboardViewVisibility);
        mainKeyboardFrame.setVisibility(keyboardViewVisibility);

        emojiPalettesView.setVisibility(View.GONE);
        emojiPalettesView.resetPalette();
    }

    @Override
    public void hideKeyPreviews() {
        if (keyboardView != null) keyboardView.hideKeyPreviews();
    }

    @Override
    public void releaseMemory() {
        // Both steps are null-checked so this can run before attachToContainer or after the views
        // were never built.
        if (keyboardView != null) {
            keyboardView.releaseBuffers();
            keyboardView.deallocateMemory();
        }
        if (emojiPalettesView != null) emojiPalettesView.resetPalette();
    }

    @Override
    public void attachToContainer(final ViewGroup rootView, boolean hardwareAccelerated) {
        // The old view may still hold a pressed key; it is released before the container is
        // emptied and the field is replaced by the newly inflated view.
        if (keyboardView != null)
            keyboardView.releaseHeldKey();
        rootView.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // rootView; addView below attaches it with the container's default params.
        View view = inflater.inflate(R.layout.main_keyboard_container_zengine, null);

        keyboardBackgroundLayout = (KeyboardBackgroundLayout) view.findViewById(R.id.keyboard_background_layout);
        mainKeyboardFrame = view.findViewById(R.id.main_keyboard_frame);

        emojiPalettesView = (EmojiViewContainer) view.findViewById(R.id.emoji_palettes_view);
        keyboardView = (MainKeyboardView) view.findViewById(R.id.keyboard_view);
        // The same hardwareAccelerated flag and the same action listener go to both views, so key
        // actions from the main and emoji views reach one listener.
        keyboardView.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated);
        keyboardView.setKeyboardActionListener(keyboardActionListener);
        keyboardView.setChineseInputLogic(null);
        emojiPalettesView.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated);
        emojiPalettesView.setKeyboardActionListener(keyboardActionListener);

        rootView.addView(view);
    }

    @Override
    public MainKeyboardView getMainKeyboardView() {
        return keyboardView;
    }

    @Override
    public View getCurrentView() {
        // The emoji view wins whenever it is shown; otherwise the main view is returned even if it
        // is hidden or not yet inflated (null).
        if (isEmojiShown())
            return emojiPalettesView;
        else
            return keyboardView;
    }

    /**
     * Needs keyboardSet and the views to be set, since none are null-checked here.
     * Visibility is updated before the keyboardSet hears the new id.
     */
    private void setKeyboard(final int keyboardId, final Mode currentMode) {
        final SettingsValues currentSettingsValues = SettingsHolder.getInstance().getCurrent();

        updateViewVisibility(currentSettingsValues, currentMode);

        keyboardView.getKeyboard();

        keyboardSet.getKeyboard(keyboardId);
    }

    @Override
    public void onToggleKeyboard(final Mode toggleTo) {
        // Toggling to the mode that is already current returns to layout 0. Example: in EMOJI,
        // onToggleKeyboard(EMOJI) calls setKeyboard(0, OTHER), which hides the emoji view and
        // shows the main view.
        final Mode currentMode = getCurrentMode();

        Log.w(TAG, "onToggleKeyboard() : Current = " + currentMode + " : Toggle = " + toggleTo);

        if (currentMode == toggleTo) {
            resetToMainKeyboard();
        } else {
            // Suggestions are made visible on every switch into a different mode, including
            // HIDDEN.
            suggestionStripManager.setSuggestionsVisible(true);

            if (toggleTo == Mode.EMOJI) {
                // The emoji path only asks keyboardSet for keyboard 0; it does not change view
                // visibility itself.
                showEmojiPalette();
            } else {
                // The views are shown first; setKeyboard's updateViewVisibility then sets the main
                // view back to GONE when toggleTo is HIDDEN and a hardware keyboard is set.
                emojiPalettesView.resetPalette();
                emojiPalettesView.setVisibility(View.GONE);
                mainKeyboardFrame.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.VISIBLE);

                // The target mode's value doubles as the keyboard id passed on to keyboardSet.
                setKeyboard(toggleTo.value, toggleTo);
            }
        }
    }

    @Override
    public boolean isEmojiShown() {
        // View.isShown is true only when the view and all its ancestors are visible, and the null
        // check lets this run before attachToContainer.
        return emojiPalettesView != null && emojiPalettesView.isShown();
    }

    @Override
    public boolean isMainKeyboardShown() {
        // Emoji is checked first; only then is the main view asked whether it is drawing keys.
        return !isEmojiShown() && keyboardView.isShowingKeys();
    }

    @Override
    public void resetToMainKeyboard() {
        // Id 0 is the base layout. The show methods below pass ids 1 to 6 and 30; all of them use
        // Mode.OTHER except id 6, which uses SYMBOLS_SHIFTED.
        setKeyboard(0, Mode.OTHER);
    }

    @Override
    public void showShiftedKeyboard() {
        setKeyboard(1, Mode.OTHER);
    }

    @Override
    public void showAutoShiftedKeyboard() {
        setKeyboard(2, Mode.OTHER);
    }

    @Override
    public void showShiftLockedKeyboard() {
        setKeyboard(3, Mode.OTHER);
    }

    @Override
    public void showShiftLockShiftedKeyboard() {
        setKeyboard(4, Mode.OTHER);
    }

    @Override
    public void showSymbolsKeyboard() {
        setKeyboard(5, Mode.OTHER);
    }

    @Override
    public void showSymbolsShifted() {
        setKeyboard(6, Mode.SYMBOLS_SHIFTED);
    }

    @Override
    public void showThemeKeyboard() {
        setKeyboard(30, Mode.OTHER);
    }

    @Override
    public void cycleSymbolPages() {
        final Keyboard currentKeyboard = getCurrentKeyboard();
        // With no keyboard the id counts as 0, so the first cycle goes to 27.
        final int currentId = currentKeyboard == null ? 0 : currentKeyboard.mId.mode;
        final int nextId;

        // Cycles 0 -> 27 -> 28 -> 29; any other id goes back to 0
        switch (currentId) {
            case 0:
                nextId = 27;
                break;

            case 27:
                nextId = 28;
                break;

            case 28:
                nextId = 29;
                break;

            default:
                nextId = 0;
                break;
        }

        setKeyboard(nextId, Mode.OTHER);
    }

    @Override
    public void resetKeyboardIfNeeded() {
        final Keyboard currentKeyboard = getCurrentKeyboard();
        // A missing keyboard never triggers a reset; otherwise KeyboardIdentity decides from the
        // id.
        if (currentKeyboard != null && KeyboardIdentity.needsReset(currentKeyboard.mId.mode)) {
            resetToMainKeyboard();
        }
    }

    @Override
    public int getKeyboardType() {
        final Keyboard currentKeyboard = getCurrentKeyboard();
        // Maps the shown layout id to a type: id 1 gives 1, id 2 gives 5, ids 3 and 4 give 3.
        // Every other id, and a missing keyboard, gives 0; for example the symbols layout (id 5)
        // reports 0.
        final int type;
        if (currentKeyboard == null)
            type = 0;
        else {
            int id = currentKeyboard.mId.mode;

            switch (id) {
                case 1:
                    type = 1;
                    break;

                case 2:
                    type = 5;
                    break;

                case 3:
                case 4:
                    type = 3;
                    break;

                default:
                    type = 0;
                    break;
            }

        }

        return type;
    }

    @Override
    public Mode getCurrentMode() {
        // HIDDEN wins when emoji is not shown and the keyboardSet or view is missing or not shown.
        // Emoji is tested before id 6 because isKeyboardIdIn only looks at the main view.
        if (!isEmojiShown() && (keyboardSet == null || keyboardView == null || !keyboardView.isShown()))
            return Mode.HIDDEN;
        else if (isEmojiShown())
            return Mode.EMOJI;
        else if (isKeyboardIdIn(6))
            return Mode.SYMBOLS_SHIFTED;
        else
            return Mode.OTHER;
    }

    @Override
    public Keyboard getCurrentKeyboard() {
        // Uses getVisibility rather than isShown, so an emoji view marked VISIBLE inside a hidden
        // parent still counts here although isEmojiShown would say false.
        if (emojiPalettesView.getVisibility() == View.VISIBLE)
            return emojiPalettesView.getKeyboard();
        return (keyboardView != null) ? keyboardView.getKeyboard() : null;
    }

    @Override
    public int getKeyboardMode() {
        // -1 means there is no keyboardSet to ask.
        return keyboardSet != null ? keyboardSet.getMode() : -1;
    }

    /**
     * Matches the shown layout id against any of the given ids, e.g. isKeyboardIdIn(3, 4) is true
     * on either shift-locked layout. No ids, a null view or a hidden view all give false.
     */
    public boolean isKeyboardIdIn(final int... ids) {
        if (keyboardView == null || !keyboardView.isShown())
            return false;

        final int currentMode = keyboardView.getKeyboard().mId.mode;

        for (int id : ids)
            if (currentMode == id) return true;

        return false;
    }


    @Override
    public KeyboardHelper getKeyboardHelper() {
        return keyboardHelper;
    }

    @Override
    public long getProximityInfoHandle() {
        // Returns 0 both when no keyboard is shown and when the keyboard has no proximity info;
        // otherwise it returns the native handle.
        final Keyboard currentKeyboard = getCurrentKeyboard();
        if (currentKeyboard == null) return 0;

        ProximityInfo proximityInfo = currentKeyboard.getProximityInfo();

        return proximityInfo == null ? 0 : proximityInfo.getNativeProximityInfo();
    }

    @Override
    public void refreshKeyboard() {
        MainKeyboardView mkv = getMainKeyboardView();
        if (mkv != null) {
            mkv.refreshKeys();
        }
    }

    @Override
    public boolean isMoreKeysShowing() {
        MainKeyboardView mkv = getMainKeyboardView();
        return mkv != null && mkv.isMoreKeysShowing();
    }

    @Override
    public void dismissPopups() {
        MainKeyboardView mkv = getMainKeyboardView();
        if (mkv != null) {
            mkv.dismissPopups();
        }
    }

    @Override
    public void refreshKeyboardState() {
        // Skips the refresh only when there is neither a keyboard nor a shown emoji view.
        if (getCurrentKeyboard() == null && !isEmojiShown()) {
            return;
        }
        keyboardHelper.refreshInput();
    }

    @Override
    public void updateDeformableKeys(final String newDeformableKeys) {
        final Keyboard keyboard = getCurrentKeyboard();
        if (keyboard == null) {
            return;
        }
        // The keyboard reports whether its deformable keys changed; any change sends the user back
        // to layout 0.
        if (keyboard.updateKeyboardDeformableKeyAndDeformableMoreKey(newDeformableKeys)) {
            resetToMainKeyboard();
        }
    }

    @Override
    public Context getThemedContext() {
        return context;
    }

    @Override
    public void setChineseInputLogic(ChineseInputLogic chineseInputLogic) {

    }

    @Override
    public void setModeCallback(ModeCallback callback) {
    }

    @Override
    public ThemeEntry getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void refreshLayout(boolean isShowing) {
        // Redraw happens only while the theme preview is showing.
        if (!KeyboardThemeManager.getInstance().isPreviewShowing()) return;

        // Null-checked so a preview redraw before attachToContainer does nothing.
        if (keyboardView != null) {
            keyboardView.invalidate();
        }


    }

    @Override
    public void onUpdateSelection(int autoCaps, int recapitalize) {
        // Like the event methods below, this goes to whatever helper the latest setup created.
        keyboardHelper.onUpdateSelection(autoCaps, recapitalize);
    }

    @Override
    public void showEmojiPalette() {
        AppLog.log("xthkb", "KeyboardSwitcher.showEmojiPalette()");

        keyboardSet.getKeyboard(0);
    }

    /**
     * Text events pass through unchanged; autoCaps and recapitalize are handed on so the helper
     * can work out shift state.
     */
    @Override
    public void onTextEvent(TextEvent event, int autoCaps, int recapitalize) {
        keyboardHelper.onTextEvent(event, autoCaps, recapitalize);
    }

    @Override
    public void onPointerUp(int autoCaps, int recapitalize) {
        keyboardHelper.onPointerUp(autoCaps, recapitalize);
    }

    @Override
    public void onLongPress(int code, int unused) {
        keyboardHelper.onLongPress(code, unused);
    }

    @Override
    public void onComposingText(String text) {
        keyboardHelper.onComposingText(text);
    }

    @Override
    public void onPressKey(int code, boolean isSinglePointer, int autoCaps, int recapitalize) {
        keyboardHelper.onPressKey(code, isSinglePointer, autoCaps, recapitalize);
    }

    @Override
    public void onSuggestionsVisibilityChanged(boolean shouldBeActive) {
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding, int autoCaps, int recapitalize) {
        keyboardHelper.onReleaseKey(code, withSliding, autoCaps, recapitalize);
    }
}
