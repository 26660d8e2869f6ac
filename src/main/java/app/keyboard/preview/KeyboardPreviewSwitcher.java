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
import app.ime.core.subtype.ShortcutSubtypeUtils;
import app.ime.text.TextEvent;
import app.ime.keyboard.mode.ModeCallback;
import app.ime.res.DownloadCallback;
import app.ime.res.ViewIds;
import app.ime.res.theme.KeyboardTheme;
import keyboard.theme.KeyboardThemeManager;
import app.ui.util.PrefsStore;
import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.d.b_2;
import com.zennobex.inputmethod.latin.d.c_2;
import com.zennobex.inputmethod.latin.utils.s;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.a_2;
import com.zennobex.keyboardview.keyboard.d_2;
import com.zennobex.keyboardview.keyboard.e_2;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.i_2;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.k;
import com.zennobex.keyboardview.keyboard.internal.m;

/**
 * Keyboard switcher used for the keyboard preview. It inflates the preview layout, builds the
 * preview keyboard and forwards key events to the keyboard state controller.
 */
public final class KeyboardPreviewSwitcher implements a_2, k.b_2
{
   /**
    * Tag for the warnings logged on a failed keyboard load and on every toggle request.
    */
   private static final String TAG = "KeyboardPreviewSwitcher";

   // Set once by initComponents
   private Context appContext;
   private InputMethodHelper settings;
    private KeyboardBackgroundLayout backgroundLayout;
    private View mainKeyboardFrame;
    private EmojiViewContainer emojiContainer;
    private e_2 actionListener;
    private i_2 secondaryListener;
    private k inputController;
   private boolean initialized;

   // Theme Preferences critical for the current keyboard theme, style and preview builder
    private KeyboardTheme currentTheme;
   private Context themedContext;
    private PreviewKeyboardBuilder keyboardBuilder;
   private boolean themeEnabled;

    private MainKeyboardView keyboardView;

    private final m cacheLoader;

   /**
    * Retrieve the shared keyboard switcher instance.
    *
    * @return the keyboard layout switcher
    */
   public final static a_2 getInstance() {
       // INSTANCE is created during class initialisation, so this never returns null, though its
       // components stay unset until initialize runs.
       return INSTANCE;
   }

   // Static keyboard switcher instance.
   private final static KeyboardPreviewSwitcher INSTANCE = new KeyboardPreviewSwitcher();

    /**
     * Default constructor for the  keyboard switcher
     */
    private KeyboardPreviewSwitcher() {
        this.cacheLoader = new m();
    }

   /**
    * Re-read the themed keyboard preference.
    *
    * @return true if the preference value has changed
    */
   private boolean refreshThemePreference() {
       // Keep the old value so the caller can tell whether the stored preference changed; the
       // first call compares against the default false.
       boolean themeState = themeEnabled;
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
       themeEnabled = b_2.b(prefs);
       return (themeState != themeEnabled);
   }

   /**
    * Load the keyboard and apply all the settings for a new keyboard.
    *
    * @param padResId the id passed to the keyboard builder
    * @param mode     the mode used to decide the view visibility
    */
   private void loadKeyboard(int padResId, a_2.a_3 mode) {
       // Requires a prior attach, which inflates keyboardView, and a prior builder call, which
       // sets keyboardBuilder; otherwise the dereferences below fail.
       c_2 settingsValues = b_2.b().a();
      updateVisibility(settingsValues, mode);

      // Read before setKeyboard so reloadRequired compares against the keyboard being replaced,
      // not the new one.
      d_2 prevKeyboard = this.keyboardView.getKeyboard();
       d_2 keyboard = this.keyboardBuilder.buildKeyboard(padResId);
       MainKeyboardView view = this.h();
       view.setKeyboard(keyboard);

       view.a(settingsValues.k, settingsValues.M);
       view.a(settingsValues.U, settingsValues.ba, settingsValues.ca,
               settingsValues.Z, settingsValues.da, settingsValues.ea, settingsValues.aa);
       view.a(settings.getKeyboardViewOptions());
      // True on the first load or when the two keyboards' mId.a values differ.
      boolean reloadRequired = (prevKeyboard == null
            || !keyboard.mId.a.equals(prevKeyboard.mId.a));
      boolean languageSwitchKeyEnabled = ShortcutSubtypeUtils.toShortcut(keyboard.mId.a);
      boolean showShortcutKey = settings.showsShortcutKey(true);
       view.a(reloadRequired, languageSwitchKeyEnabled, showShortcutKey);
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
       KeyboardActionHandler handler = new KeyboardActionHandler();
       PreviewSecondaryListener listener = new PreviewSecondaryListener();
       actionListener = handler;
       secondaryListener = listener;
       settings = InputMethodHelper.getInstance();
       inputController = new k(this);
       initialized = true;
   }

   /**
    * Check the given theme against the current one and rebuild the themed context if it differs
    *
    * @param context the context used to wrap the theme
    * @param theme theme
    */
    private boolean applyTheme(Context context, KeyboardTheme theme) {
       // Rebuild only when there is no themed context yet or the theme differs, so attaching the
       // same theme again keeps the existing context and builder cache.
       boolean update = (themedContext == null || !theme.equals(currentTheme));
       if (update) {
          currentTheme = theme;
          themedContext = new ContextThemeWrapper(context, theme.getStyleResId());
           // Dropped together with the themed context, so the builder cache always matches the
           // current style.
           PreviewKeyboardBuilder.invalidateCache();
       }
       return update;
   }

   @Override
   public boolean a(c_2 settingsValues, a_2.a_3 mode) {
       // Hidden only when the settings flag f is set and the requested mode is HIDDEN; every other
       // mode shows the keyboard.
       return (settingsValues.f && mode == a_2.a_3.HIDDEN);
   }

   /**
    * Update the visibility of the various layout views
    */
   private void updateVisibility(c_2 settingsValues, a_2.a_3 mode) {
       boolean keyboardHidden = a(settingsValues, mode);
       int v = keyboardHidden ? View.GONE : View.VISIBLE;

       keyboardView.setVisibility(v);
       mainKeyboardFrame.setVisibility(v);

       // The preview never opens the emoji palette, so it is hidden on every load regardless of
       // mode.
       emojiContainer.setVisibility(View.GONE);
       emojiContainer.a();
   }

    @Override
    public KeyboardTheme F() {
        return currentTheme;
    }

    @Override
    public void E() {
        // Do nothing
    }

    @Override
    public Context a() {
        return themedContext;
    }

    @Override
    public void a(int removeSticky, int removeCopied) {
        inputController.c(removeSticky, removeCopied);
    }

    @Override
    public void a(int keyCode, boolean shouldSendKeyDown, int rippleX, int rippleY) {
        inputController.a(keyCode, shouldSendKeyDown, rippleX, rippleY);
    }

    public void attachWithTheme(ViewGroup container, KeyboardTheme theme) {
        // Must run before the attach call, because inflation and the suggestion strip use the
        // themed context it sets.
        applyTheme(appContext, theme);
        // Passes true only after initialize has run; the flag drives hardware-accelerated drawing.
        a(container, this.initialized);
    }

    @Override
    public void a(ViewGroup container, boolean initialized) {
        // Release the old view before its container is emptied and a new layout is inflated.
        if (keyboardView != null)
            keyboardView.f();
        container.removeAllViews(); // Remove previous views if any

        // The change result is not used here; t() is the path that clears the builder cache on a
        // change.
        refreshThemePreference();

        // Inflated with a null root; the layout is added to the container only after all views are
        // wired.
        View layout = LayoutInflater.from(a()).inflate(DownloadCallback.main_keyboard_container_zengine, null);

        FrameLayout stripContainer = (FrameLayout) layout.findViewById(ViewIds.main_keyboard_strip_container);
        // Any strip already in the layout is replaced by one built with the themed context, under
        // the same id so lookups by id still find it.
        View previousView = stripContainer.findViewById(ViewIds.suggestion_strip_view_zegine);
        if (previousView != null) {
            stripContainer.removeView(previousView);
        }
        View newView = new com.zennobex.keyboardview.suggestions.e_2(a());
        newView.setId(ViewIds.suggestion_strip_view_zegine);
        stripContainer.addView(newView);

        backgroundLayout = (KeyboardBackgroundLayout) layout.findViewById(ViewIds.keyboard_background_layout);

        mainKeyboardFrame = layout.findViewById(ViewIds.main_keyboard_frame);
        emojiContainer = (EmojiViewContainer) layout.findViewById(ViewIds.emoji_palettes_view);
        keyboardView = (MainKeyboardView) layout.findViewById(ViewIds.keyboard_view);

        // Hardware-accelerated drawing follows the given flag
        keyboardView.setHardwareAcceleratedDrawingEnabled(initialized);
        keyboardView.setKeyboardActionListener(actionListener);
        // The preview registers no pinyin listener.
        keyboardView.setPinyinKeyboardActionListener(null);

        emojiContainer.setHardwareAcceleratedDrawingEnabled(initialized);
        emojiContainer.setKeyboardActionListener(actionListener);

        container.addView(layout);
    }

    @Override
    public void a(EditorInfo editorInfo, c_2 settingsValues, int displayWidth, int displayHeight) {
        // Uses the themed context, so applyTheme must have run before this.
        final PreviewKeyboardBuilder.Builder builder = new PreviewKeyboardBuilder.Builder(a(), editorInfo);
        builder.setWidth(s.b(a()));
        builder.setMargins(settingsValues.X, settingsValues.Y);
        builder.setSettings(settings.getKeyboardSettings());
        builder.setHeight(settingsValues.l);
        builder.setCompact(true);
        builder.setFloating(false);
        builder.setThemeEnabled(themeEnabled);
        builder.setStyle(settingsValues.H);

        keyboardBuilder = builder.build();
        // The built height is persisted on every rebuild, overwriting the previous value.
        PrefsStore.putInt(a(), "pref_zengine_keyboard_height", keyboardBuilder.getKeyboardHeight());

        if (emojiContainer != null)
            emojiContainer.b();

        if (backgroundLayout != null)
            backgroundLayout.a();

        // A BuildException is only logged; keyboardBuilder is already replaced at this point, so
        // later loads use the new builder.
        try {
            inputController.b(displayWidth, displayHeight);
            cacheLoader.a(settings.getCacheSource(), a());
        } catch (PreviewKeyboardBuilder.BuildException e) {
            Log.w(TAG, "loading keyboard failed: " + e.message, e.getCause());
        }
    }

    @Override
    public void a(TextEvent event, int sticky, int anyCaps) {
        inputController.a(event, sticky, anyCaps);
    }

    @Override
    public void a(String text) {
        // Do nothing
    }

    /***
     * Keyboard View retrieve behaviour
     *
     * @return main keyboard view if active
     */
    @Override
    public MainKeyboardView h() {
        return keyboardView;
    }

    @Override
    public void b(boolean showLayoutBox) {
        if (KeyboardThemeManager.getInstance().isEnabled() && keyboardView != null) {
            keyboardView.invalidate();
        }
    }

    @Override
    public void g() {
        loadKeyboard(0, a_2.a_3.OTHER);
    }

    @Override
    public void b() {
        // Do nothing
    }

    @Override
    public void b(int removeSticky, int removeCopied) {
        inputController.a(removeSticky, removeCopied);
    }

    @Override
    public void b(int keyCode, boolean shouldSendKeyDown, int rippleX, int rippleY) {
        inputController.b(keyCode, shouldSendKeyDown, rippleX, rippleY);
    }

    @Override
    public void b(String text) {
        // Do nothing
    }

    @Override
    public boolean d() {
        return emojiContainer != null && emojiContainer.isShown();
    }

    @Override
    public boolean D() {
        return !d() && keyboardView.i();
    }

    @Override
    public void c() {
        // Do nothing
    }

    @Override
    public void c(int currentSubtypeChanged, int lastSubtypeChanged) {
        // Do nothing
    }

    @Override
    public void z() {
        // Do nothing
    }

    @Override
    public void y() {
        // Do nothing
    }

    /***
     * Current keyboard properties retrieve behaviour
     *
     * @return the keyboard of the emoji container when it is visible, else of the main keyboard view
     */
    @Override
    public d_2 i() {
        // The emoji keyboard takes precedence whenever its container is visible.
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            return emojiContainer.getKeyboard();
        } else if (keyboardView != null) {
            return keyboardView.getKeyboard();
        }
        return null;
    }

    @Override
    public int C() {
        d_2 keyboard = this.i();
        if (keyboard == null) {
            return 0;
        }
        // Maps mId.g to a result code: 1 gives 1, 2 gives 5, 3 and 4 give 3, anything else or no
        // keyboard gives 0.
        switch (keyboard.mId.g) {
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
    public int A() {
        // -1 until the first builder call has created a builder.
        return keyboardBuilder == null ? -1 : keyboardBuilder.getType();
    }

    @Override
    public a_2.a_3 B() {
        // A shown emoji container is never reported as hidden; otherwise any missing builder or
        // view, or a view not on screen, means HIDDEN.
        boolean hidden = !d() && (keyboardBuilder == null || keyboardView == null || !keyboardView.isShown());
        if (hidden) return a_2.a_3.HIDDEN;
        if (d()) return a_2.a_3.EMOJI;
        // Only the keyboard with mId.g 6 maps to SYMBOLS_SHIFTED; all other shown keyboards report
        // OTHER.
        if (isShownKeyboardType(6)) return a_2.a_3.SYMBOLS_SHIFTED;
        return a_2.a_3.OTHER;
    }

    /**
     * @return true if the main keyboard view is shown and its keyboard has one of the given ids
     */
    public boolean isShownKeyboardType(int... types) {
        // Returns false when no types are given, the view is missing or not shown, or it holds no
        // keyboard.
        if (keyboardView != null && keyboardView.isShown()) {
            d_2 keyboard = keyboardView.getKeyboard();
            if (keyboard == null) {
                return false;
            }
            int id = keyboard.mId.g;
            for (int type : types) {
                if (id == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public long l() {
        d_2 keyboard = i();
        if (keyboard == null) return 0;
        ProximityInfo proximityInfo = keyboard.getProximityInfo();
        // 0 stands for "no proximity data" when there is no keyboard or no proximity info.
        return proximityInfo == null ? 0 : proximityInfo.getNativeProximityInfo();
    }

    @Override
    public View u() {
        return d() ? emojiContainer : keyboardView;
    }

    @Override
    public boolean f() {
        MainKeyboardView view = h();
        return view != null && view.g();
    }

    @Override
    public k r() {
        return inputController;
    }

    @Override
    public void a(a_2.a_3 toggle) {
        a_2.a_3 mode = B();
        // The preview only logs the request; the mode is never changed.
        Log.w(TAG, "onToggleKeyboard() : Current = " + mode + " : Toggle = " + toggle);
    }

    @Override
    public void a(ModeCallback listener) {
        // Do nothing
    }

    @Override
    public void a(boolean activate) {
        // Do nothing
    }

    @Override
    public void e() {
        // Do nothing
    }

    @Override
    public void a(com.zennobex.inputmethod.latin.c.a.b_2 logic) {
        // Do nothing
    }

    @Override
    public void j() {
        // Do nothing
    }

    @Override
    public void w() {
        // Do nothing
    }

    @Override
    public void x() {
        // Do nothing
    }

    @Override
    public void o() {
        // Do nothing
    }

    @Override
    public void p() {
        // Do nothing
    }

    @Override
    public void s() {
        // Frees the main view's resources; the view reference is kept, so a later attach can
        // release it again.
        if (keyboardView != null) {
            keyboardView.d();
            keyboardView.deallocateMemory();
        }

        if (emojiContainer != null) {
            emojiContainer.a();
        }
    }

    @Override
    public void m() {
        // Skipped when there is no keyboard and no emoji palette is shown.
        if (i() != null || d()) {
            inputController.b();
        }
    }

    @Override
    public void v() {
        // Do nothing
    }

    @Override
    public void t() {
        // The builder cache is cleared only when the themed preference actually changed.
        if (refreshThemePreference()) {
            PreviewKeyboardBuilder.clearCache();
        }
    }

    @Override
    public void q() {
        if (keyboardView != null) keyboardView.j();
    }

    @Override
    public void k() {
        // Do nothing
    }

    @Override
    public void n() {
        // Do nothing
    }
}
