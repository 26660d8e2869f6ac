package app.keyboard.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import app.ime.core.InputMethodHelper;
import app.ime.core.utils.ShortcutSubtypeUtils;
import app.ime.input.hardware.HardwareSupport;
import app.ime.text.TextEvent;
import app.ime.mode.callback.ModeCallback;
import app.ime.ui.R;
import keyboard.theme.ThemeEntry;
import keyboard.theme.KeyboardThemeManager;
import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSet;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardHelper;
import com.zennobex.keyboardview.keyboard.internal.TextsSet;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;

/**
 * Keyboard switcher used for the keyboard preview. It inflates the preview layout, builds the
 * preview keyboard and forwards key events to the keyboard state controller.
 */
public final class KeyboardPreviewSwitcher implements KeyboardId, KeyboardHelper.Callback
{
   /**
    * Tag for the warnings logged on a failed keyboard load and on every toggle request.
    */
   private static final String TAG = "KeyboardPreviewSwitcher";

   // Set once by initComponents
   private Context appContext;
   private InputMethodHelper inputMethodHelper;
    private KeyboardBackgroundLayout backgroundLayout;
    private View mainKeyboardFrame;
    private EmojiViewContainer emojiContainer;
    private KeyboardActionListener actionListener;
    private PreviewSecondaryListener secondaryListener;
    private KeyboardHelper keyboardHelper;
   private boolean initialized;

   // Theme Preferences critical for the current keyboard theme, style and preview builder
    private ThemeEntry currentTheme;
   private Context themedContext;
    private KeyboardSet keyboardSet;
   private boolean splitLayout;

    private MainKeyboardView keyboardView;

    private final TextsSet textsSet;

   /**
    * Retrieve the shared keyboard switcher instance.
    *
    * @return the keyboard layout switcher
    */
   public static KeyboardPreviewSwitcher getInstance() {
       // INSTANCE is created during class initialisation, so this never returns null, though its
       // components stay unset until initialize runs.
       return INSTANCE;
   }

   // Static keyboard switcher instance.
   private static final KeyboardPreviewSwitcher INSTANCE = new KeyboardPreviewSwitcher();

    /**
     * Default constructor for the  keyboard switcher
     */
    private KeyboardPreviewSwitcher() {
        this.textsSet = new TextsSet();
    }

   /**
    * Re-read the split layout preference.
    *
    * @return true if the preference value has changed
    */
   private boolean refreshSplitLayoutPreference() {
       // Keep the old value so the caller can tell whether the stored preference changed; the
       // first call compares against the default false.
       boolean oldSplitLayout = splitLayout;
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
       splitLayout = SettingsHolder.readSplitLayout(prefs);
       return oldSplitLayout != splitLayout;
   }

   /**
    * Load the keyboard and apply all the settings for a new keyboard.
    *
    * @param keyboardMode the mode passed to the keyboard set
    * @param mode         the mode used to decide the view visibility
    */
   private void loadKeyboard(int keyboardMode, Mode mode) {
       // Requires a prior attach, which inflates keyboardView, and a prior builder call, which
       // sets keyboardSet; otherwise the dereferences below fail.
       SettingsValues settingsValues = SettingsHolder.getInstance().getCurrent();
      updateVisibility(settingsValues, mode);

      // Read before setKeyboard so languageChanged compares against the keyboard being replaced,
      // not the new one.
      Keyboard prevKeyboard = this.keyboardView.getKeyboard();
       Keyboard keyboard = this.keyboardSet.getKeyboard(keyboardMode);
       MainKeyboardView view = this.getMainKeyboardView();
       view.setKeyboard(keyboard);

       view.setKeyPreviewStyle(settingsValues.keyPreviewEnabled, settingsValues.keyPreviewOffset);
       view.setKeyStyle(settingsValues.backgroundOpacity, settingsValues.accentColor, settingsValues.pressedColor,
               settingsValues.shadowOffset, settingsValues.labelSize, settingsValues.iconSize, settingsValues.hintColor);
       view.setShortcutKeyEnabled(inputMethodHelper.hasShortcutIme());
      // True on the first load or when the two keyboards' mId.imeConfig values differ.
      boolean languageChanged = (prevKeyboard == null
            || !keyboard.mId.imeConfig.equals(prevKeyboard.mId.imeConfig));
      int languageFormat = ShortcutSubtypeUtils.getLanguageFormat(keyboard.mId.imeConfig);
      boolean hasMultipleLanguages = inputMethodHelper.shouldShowLanguageSwitch(true);
       view.setKeyboardState(languageChanged, languageFormat, hasMultipleLanguages);
   }

   /**
    * Initialise the shared switcher with the given context. Only the first call has an effect.
    *
    * @param context the application context
    */
   public static void initialize(Context context) {
       INSTANCE.initComponents(context);
   }

   private void initComponents(Context context) {
       // appContext is the guard, so later calls with another context are ignored and the
       // listeners and controller are created only once.
       if (this.appContext != null) {
           return;
       }
       this.appContext = context;
       actionListener = new KeyboardActionHandler();
       secondaryListener = new PreviewSecondaryListener();
       inputMethodHelper = InputMethodHelper.getInstance();
       keyboardHelper = new KeyboardHelper(this);
       initialized = true;
   }

   /**
    * Check the given theme against the current one and rebuild the themed context if it differs
    *
    * @param context the context used to wrap the theme
    * @param theme theme
    */
    private boolean applyTheme(Context context, ThemeEntry theme) {
       // Rebuild only when there is no themed context yet or the theme differs, so attaching the
       // same theme again keeps the existing context and builder cache.
       boolean update = (themedContext == null || !theme.equals(currentTheme));
       if (update) {
          currentTheme = theme;
          themedContext = new ContextThemeWrapper(context, theme.getStyleResId());
           // Dropped together with the themed context, so the builder cache always matches the
           // current style.
           KeyboardSet.clearCache();
       }
       return update;
   }

   @Override
   public boolean isKeyboardHidden(SettingsValues settingsValues, Mode mode) {
       // Hidden only when a hardware keyboard is present and the requested mode is HIDDEN; every
       // other mode shows the keyboard.
       return settingsValues.hasHardwareKeyboard && mode == Mode.HIDDEN;
   }

   /**
    * Update the visibility of the various layout views
    */
   private void updateVisibility(SettingsValues settingsValues, Mode mode) {
       boolean keyboardHidden = isKeyboardHidden(settingsValues, mode);
       int v = keyboardHidden ? View.GONE : View.VISIBLE;

       keyboardView.setVisibility(v);
       mainKeyboardFrame.setVisibility(v);

       // The preview never opens the emoji palette, so it is hidden on every load regardless of
       // mode.
       emojiContainer.setVisibility(View.GONE);
       emojiContainer.resetPalette();
   }

    @Override
    public ThemeEntry getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void updateBackgroundHeight() {
        // Do nothing
    }

    @Override
    public Context getThemedContext() {
        return themedContext;
    }

    @Override
    public void onUpdateSelection(int autoCaps, int recapitalize) {
        keyboardHelper.onUpdateSelection(autoCaps, recapitalize);
    }

    @Override
    public void onPressKey(int code, boolean isSinglePointer, int autoCaps, int recapitalize) {
        keyboardHelper.onPressKey(code, isSinglePointer, autoCaps, recapitalize);
    }

    public void attachWithTheme(ViewGroup container, ThemeEntry theme) {
        // Must run before the attach call, because inflation and the suggestion strip use the
        // themed context it sets.
        applyTheme(appContext, theme);
        attachToContainer(container, HardwareSupport.isSupported(appContext));
    }

    @Override
    public void attachToContainer(ViewGroup container, boolean hardwareAccelerated) {
        // Release the old view before its container is emptied and a new layout is inflated.
        if (keyboardView != null)
            keyboardView.releaseHeldKey();
        container.removeAllViews(); // Remove previous views if any

        // Re-reads the split layout preference; a change clears the builder cache here, since the
        // re-read leaves a later onThemeChanged() no change to see.
        onThemeChanged();

        // Inflated with a null root; the layout is added to the container only after all views are
        // wired.
        View layout = LayoutInflater.from(getThemedContext()).inflate(R.layout.main_keyboard_container_zengine, null);

        FrameLayout stripContainer = layout.findViewById(R.id.main_keyboard_strip_container);
        // Any strip already in the layout is replaced by one built with the themed context, under
        // the same id so lookups by id still find it.
        View previousView = stripContainer.findViewById(R.id.suggestion_strip_view_zegine);
        if (previousView != null) {
            stripContainer.removeView(previousView);
        }
        View newView = new SuggestionStripView(getThemedContext());
        newView.setId(R.id.suggestion_strip_view_zegine);
        stripContainer.addView(newView);

        backgroundLayout = layout.findViewById(R.id.keyboard_background_layout);

        mainKeyboardFrame = layout.findViewById(R.id.main_keyboard_frame);
        emojiContainer = layout.findViewById(R.id.emoji_palettes_view);
        keyboardView = layout.findViewById(R.id.keyboard_view);

        // Hardware-accelerated drawing follows the given flag
        keyboardView.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated);
        keyboardView.setKeyboardActionListener(actionListener);
        // The preview registers no pinyin composer.
        keyboardView.setChineseInputLogic(null);

        emojiContainer.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated);
        emojiContainer.setKeyboardActionListener(actionListener);

        container.addView(layout);
    }

    @Override
    public void loadKeyboard(EditorInfo editorInfo, SettingsValues settingsValues, int autoCaps, int recapitalize) {
        // Uses the themed context, so applyTheme must have run before this.
        final KeyboardSet.KeyboardBuilder builder = new KeyboardSet.KeyboardBuilder(getThemedContext(), editorInfo);
        builder.setScreenSize(ResourceUtils.getScreenWidth(getThemedContext()), 0);
        builder.setMargins(settingsValues.marginX, settingsValues.marginY);
        builder.setImeConfig(inputMethodHelper.getSubtypeInfo());
        builder.setHeightRatio(settingsValues.keyboardHeightRatio);
        builder.setCompact(true);
        builder.setFloating(false);
        builder.setSplitLayout(splitLayout);
        builder.setSuggestionsEnabled(settingsValues.suggestionStripEnabled);

        keyboardSet = builder.build();

        if (emojiContainer != null)
            emojiContainer.releaseResources();

        // Sized by its own build: the saved height (pref_zengine_keyboard_height) is the input
        // method's keyboard and stays its own.
        if (backgroundLayout != null) {
            backgroundLayout.getLayoutParams().height = keyboardSet.getKeyboardHeight()
                    + getThemedContext().getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
            backgroundLayout.requestLayout();
        }

        // A BuildException is only logged; keyboardSet is already replaced at this point, so
        // later loads use the new keyboardSet.
        try {
            keyboardHelper.onLoadKeyboard(autoCaps, recapitalize);
            textsSet.load(inputMethodHelper.getLocale(), getThemedContext());
        } catch (KeyboardSet.BuildException e) {
            Log.w(TAG, "loading keyboard failed: " + e.reason, e.getCause());
        }
    }

    @Override
    public void onTextEvent(TextEvent event, int autoCaps, int recapitalize) {
        keyboardHelper.onTextEvent(event, autoCaps, recapitalize);
    }

    @Override
    public void onComposingText(String text) {
        // Do nothing
    }

    /**
     * Keyboard View retrieve behaviour
     *
     * @return main keyboard view if active
     */
    @Override
    public MainKeyboardView getMainKeyboardView() {
        return keyboardView;
    }

    @Override
    public void refreshLayout(boolean setup) {
        if (KeyboardThemeManager.getInstance().isPreviewShowing() && keyboardView != null) {
            keyboardView.invalidate();
        }
    }

    @Override
    public void resetToMainKeyboard() {
        loadKeyboard(0, Mode.OTHER);
    }

    @Override
    public void showEmojiPalette() {
        // Do nothing
    }

    @Override
    public void onPointerUp(int autoCaps, int recapitalize) {
        keyboardHelper.onPointerUp(autoCaps, recapitalize);
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding, int autoCaps, int recapitalize) {
        keyboardHelper.onReleaseKey(code, withSliding, autoCaps, recapitalize);
    }

    @Override
    public void updateDeformableKeys(String text) {
        // Do nothing
    }

    @Override
    public boolean isEmojiShown() {
        return emojiContainer != null && emojiContainer.isShown();
    }

    @Override
    public boolean isMainKeyboardShown() {
        return !isEmojiShown() && keyboardView.isShowingKeys();
    }

    @Override
    public void onKeyboardHidden() {
        // Do nothing
    }

    @Override
    public void onLongPress(int code, int unused) {
        // Do nothing
    }

    @Override
    public void showShiftedKeyboard() {
        // Do nothing
    }

    @Override
    public void showAutoShiftedKeyboard() {
        // Do nothing
    }

    /**
     * Current keyboard properties retrieve behaviour
     *
     * @return the keyboard of the emoji container when it is visible, else of the main keyboard view
     */
    @Override
    public Keyboard getCurrentKeyboard() {
        // The emoji keyboard takes precedence whenever its container is visible.
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            return emojiContainer.getKeyboard();
        } else if (keyboardView != null) {
            return keyboardView.getKeyboard();
        }
        return null;
    }

    @Override
    public int getKeyboardType() {
        Keyboard keyboard = this.getCurrentKeyboard();
        if (keyboard == null) {
            return 0;
        }
        // Maps mId.mode to a result code: 1 gives 1, 2 gives 5, 3 and 4 give 3, anything else or no
        // keyboard gives 0.
        switch (keyboard.mId.mode) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public int getKeyboardMode() {
        // -1 until the first loadKeyboard call has built a keyboardSet.
        return keyboardSet == null ? -1 : keyboardSet.getMode();
    }

    @Override
    public Mode getCurrentMode() {
        // A shown emoji container is never reported as hidden; otherwise a missing keyboardSet or
        // view, or a view not on screen, means HIDDEN.
        boolean hidden = !isEmojiShown() && (keyboardSet == null || keyboardView == null || !keyboardView.isShown());
        if (hidden) return Mode.HIDDEN;
        if (isEmojiShown()) return Mode.EMOJI;
        // Only the keyboard with mId.mode 6 maps to SYMBOLS_SHIFTED; all other shown keyboards report
        // OTHER.
        if (isShownKeyboardType(6)) return Mode.SYMBOLS_SHIFTED;
        return Mode.OTHER;
    }

    /**
     * @return true if the main keyboard view is shown and its keyboard has one of the given ids
     */
    public boolean isShownKeyboardType(int... types) {
        // Returns false when no types are given, the view is missing or not shown, or it holds no
        // keyboard.
        if (keyboardView != null && keyboardView.isShown()) {
            Keyboard keyboard = keyboardView.getKeyboard();
            if (keyboard == null) {
                return false;
            }
            int id = keyboard.mId.mode;
            for (int type : types) {
                if (id == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public long getProximityInfoHandle() {
        Keyboard keyboard = getCurrentKeyboard();
        if (keyboard == null) return 0;
        ProximityInfo proximityInfo = keyboard.getProximityInfo();
        // 0 stands for "no proximity data" when there is no keyboard or no proximity info.
        return proximityInfo == null ? 0 : proximityInfo.getNativeProximityInfo();
    }

    @Override
    public View getCurrentView() {
        return isEmojiShown() ? emojiContainer : keyboardView;
    }

    @Override
    public boolean isMoreKeysShowing() {
        MainKeyboardView view = getMainKeyboardView();
        return view != null && view.isMoreKeysShowing();
    }

    @Override
    public KeyboardHelper getKeyboardHelper() {
        return keyboardHelper;
    }

    @Override
    public void onToggleKeyboard(Mode toggle) {
        Mode mode = getCurrentMode();
        // The preview only logs the request; the mode is never changed.
        Log.w(TAG, "onToggleKeyboard() : Current = " + mode + " : Toggle = " + toggle);
    }

    @Override
    public void setModeCallback(ModeCallback listener) {
        // Do nothing
    }

    @Override
    public void onSuggestionsVisibilityChanged(boolean activate) {
        // Do nothing
    }

    @Override
    public void dismissPopups() {
        // Do nothing
    }

    @Override
    public void setChineseInputLogic(ChineseInputLogic logic) {
        // Do nothing
    }

    @Override
    public void showShiftLockedKeyboard() {
        // Do nothing
    }

    @Override
    public void showShiftLockShiftedKeyboard() {
        // Do nothing
    }

    @Override
    public void showSymbolsKeyboard() {
        // Do nothing
    }

    @Override
    public void showSymbolsShifted() {
        // Do nothing
    }

    @Override
    public void showThemeKeyboard() {
        // Do nothing
    }

    @Override
    public void releaseMemory() {
        // Frees the main view's resources; the view reference is kept, so a later attach can
        // release it again.
        if (keyboardView != null) {
            keyboardView.releaseBuffers();
            keyboardView.deallocateMemory();
        }

        if (emojiContainer != null) {
            emojiContainer.resetPalette();
        }
    }

    @Override
    public void refreshKeyboardState() {
        // Skipped when there is no keyboard and no emoji palette is shown.
        if (getCurrentKeyboard() != null || isEmojiShown()) {
            keyboardHelper.refreshInput();
        }
    }

    @Override
    public void cycleSymbolPages() {
        // Do nothing
    }

    @Override
    public void onThemeChanged() {
        // The builder cache is cleared only when the splitLayout preference actually changed.
        if (refreshSplitLayoutPreference()) {
            KeyboardSet.invalidateLayouts();
        }
    }

    @Override
    public void hideKeyPreviews() {
        if (keyboardView != null) keyboardView.hideKeyPreviews();
    }

    @Override
    public void refreshKeyboard() {
        // Do nothing
    }

    @Override
    public void resetKeyboardIfNeeded() {
        // Do nothing
    }
}
