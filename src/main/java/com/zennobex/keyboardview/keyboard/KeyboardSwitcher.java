/*
 * Holds the keyboard views for the input method and switches between keyboard modes, emoji palette
 * and hidden state. initialize configures the static singleton with the service, action listener
 * and strip manager and builds a themed context; attachToContainer inflates the views from that
 * context; loadKeyboard builds the KeyboardSet; setKeyboardMode then swaps the shown keyboard and
 * applies current settings. Those steps must run in that order, since later ones dereference
 * fields the earlier ones set. Theme changes rebuild the themed context and clear the KeyboardSet
 * cache, and most input events are forwarded to KeyboardHelper.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import app.ui.util.AppLog;
import app.ui.util.PrefsStore;
import app.ime.core.InputMethodHelper;
import app.ime.core.utils.ShortcutSubtypeUtils;
import app.ime.external.keyboard.switcher.ExternalKeyboardSwitcher;
import app.ime.text.TextEvent;
import app.ime.input.hardware.HardwareSupport;
import app.ime.mode.callback.ModeCallback;
import app.keyboard.preview.KeyboardPreviewSwitcher;
import app.ime.ui.R;
import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.composing.ComposingController;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardHelper;
import com.zennobex.keyboardview.keyboard.internal.TextsSet;

import keyboard.theme.KeyboardThemeManager;
import keyboard.theme.ThemeEntry;

/**
 * Manages the keyboard views and switches between the keyboard modes.
 */
public final class KeyboardSwitcher implements KeyboardId, KeyboardHelper.Callback {
	
	/**
	 * Created once in the static block; initialize configures this instance even when getInstance
	 * would return the preview switcher.
	 */
	private static final KeyboardSwitcher INSTANCE;
	private static final String TAG;

	//zengine keyboard
	View keyboardFrame;
	/**
	 * The parent from the last attachToContainer, reused by refreshLayout to reattach the views
	 * and the strip.
	 */
	private ViewGroup keyboardContainer;

	//zengineBoard
	ViewGroup zengineBoard;
	SuggestionStripManager suggestionStripManager = null;
	private EmojiViewContainer emojiContainer;
	private MainKeyboardView mainKeyboardView;
	private KeyboardHelper keyboardHelper;
	private final TextsSet textsSet = new TextsSet();
	private ChineseInputLogic chineseInputLogic;

	private KeyboardSet keyboardSet;
	private InputMethodHelper inputMethodHelper;
	private SettingsValues settingsValues;
	private EditorInfo editorInfo;

	private int lastAutoCaps, lastRecapitalize;
	private InputMethodService inputMethodService;
	/**
	 * Cached split-layout preference; hasSplitLayoutChanged compares it against the stored
	 * preference and overwrites it.
	 */
	private boolean hardwareAccelerated, splitLayoutEnabled;
	private ComposingController composingController;
	// zengine
	private ModeCallback modeCallback;
	private KeyboardActionListener keyboardActionListener;

	private KeyboardBackgroundLayout backgroundLayout;

	/**
	 * Null until the first updateTheme, which is why that method treats a null context as a
	 * change.
	 */
	private Context themedContext;
	private ThemeEntry currentTheme;

	static{
		TAG = "KeyboardSwitcher";

		INSTANCE = new KeyboardSwitcher();
	}

	private KeyboardSwitcher() {
	}

	/**
	 * While the theme preview is showing, this returns the preview switcher instead of this
	 * singleton. Callers such as DrawableLoadTask then read the preview's state, not this one's.
	 */
	public static KeyboardId getInstance() {
		return KeyboardThemeManager.getInstance().isPreviewShowing()? KeyboardPreviewSwitcher.getInstance(): INSTANCE;
	}// getInstance();

	public static void initialize(InputMethodService service, KeyboardActionListener actionListener, SuggestionStripManager stripManager){
		INSTANCE.setupComponents(service, actionListener, stripManager);
		ExternalKeyboardSwitcher.initialize(service, actionListener, stripManager);
	}

	private boolean updateTheme(Context context, ThemeEntry theme){
		AppLog.log("xthkb", "KeyboardSwitcher.updateTheme()");
		// The first call always proceeds because themedContext is null; after that, a theme equal
		// to currentTheme returns false and keeps the existing context and cached keyboards.
		if (themedContext != null && theme.equals(currentTheme)) return false;

		currentTheme = theme;
		themedContext = new ContextThemeWrapper(context, theme.getStyleResId());
		// Cached keyboards were built with the old themed context, so they are dropped to be
		// rebuilt with the new style.
		KeyboardSet.clearCache();

		return true;
	}

	private void setupComponents(InputMethodService service, KeyboardActionListener actionListener, SuggestionStripManager stripManager){
		inputMethodService = service;
		keyboardActionListener = actionListener;
		suggestionStripManager = stripManager;
		inputMethodHelper = InputMethodHelper.getInstance();
		keyboardHelper = new KeyboardHelper(this);
		// Kept so refreshLayout can reattach with the same drawing mode.
		hardwareAccelerated = HardwareSupport.isSupported(inputMethodService);
		updateTheme(inputMethodService, KeyboardThemeManager.getInstance().getCurrentTheme(inputMethodService));
	}// setupComponents

	private boolean hasSplitLayoutChanged(){
		final boolean current = splitLayoutEnabled;
		// Example: field false and preference now true returns true and leaves the field true; a
		// second call then returns false.
		splitLayoutEnabled = SettingsHolder.readSplitLayout(PreferenceManager.getDefaultSharedPreferences(inputMethodService));
		return current != splitLayoutEnabled;
	}// hasSplitLayoutChanged

	private void updateViewVisibility(SettingsValues prefs, Mode mode){
		// Only a hardware keyboard together with Mode.HIDDEN hides the views; the emoji palette is
		// hidden and reset on every mode switch because the key view is the one being shown.
		final boolean isHidden = isKeyboardHidden(prefs, mode);
		final int visibility = isHidden? View.GONE: View.VISIBLE;
		mainKeyboardView.setVisibility(visibility);
		keyboardFrame.setVisibility(visibility);
		emojiContainer.setVisibility(View.GONE);
		emojiContainer.resetPalette();
	}// updateViewVisibility

	/**
	 * Inflates the keyboard views into the given container.
	 */
	@Override
	public void attachToContainer(ViewGroup container, boolean hardwareAcceleratedDrawingEnabled){

		keyboardContainer = container;
		// Old views are removed first so repeated attaches do not stack inflated layouts.
		keyboardContainer.removeAllViews();

		// Releases any key still held on the old view before it is replaced.
		if (mainKeyboardView != null) mainKeyboardView.releaseHeldKey();

		// The theme is refreshed before inflating so the inflater below uses the current themed
		// context.
		updateTheme(inputMethodService, KeyboardThemeManager.getInstance().getCurrentTheme(inputMethodService));
		// Called for its side effect of syncing splitLayoutEnabled, which loadKeyboard passes to
		// the builder; the returned flag is not needed here.
		hasSplitLayoutChanged();

		LayoutInflater inflater = LayoutInflater.from(themedContext);
		View inputView = inflater.inflate(R.layout.main_keyboard_container_zengine, null);
		// The layout's root must be a KeyboardBackgroundLayout, as it is cast here and later asked
		// to update its height.
		backgroundLayout = (KeyboardBackgroundLayout)inputView;
		keyboardFrame = inputView.findViewById(R.id.main_keyboard_frame);
		emojiContainer = inputView.findViewById(R.id.emoji_palettes_view);
		// replace a previous suggestion strip with a new one
		final FrameLayout stripContainer = inputView.findViewById(R.id.main_keyboard_strip_container);
		View oldStripView = stripContainer.findViewById(R.id.suggestion_strip_view_zegine);
		if(oldStripView != null){stripContainer.removeView(oldStripView);}
		View stripView = suggestionStripManager.createStripView();
		// The id lets a later lookup by that id find and remove this strip view.
		stripView.setId(R.id.suggestion_strip_view_zegine);
		stripContainer.addView(stripView);
		//
		mainKeyboardView = inputView.findViewById(R.id.keyboard_view);
		mainKeyboardView.setHardwareAcceleratedDrawingEnabled(hardwareAcceleratedDrawingEnabled);
		mainKeyboardView.setKeyboardActionListener(keyboardActionListener);
		// Only the value stored at this moment reaches the views. setChineseInputLogic only assigns
		// the field, so a later call takes effect on the next attach.
		mainKeyboardView.setChineseInputLogic(chineseInputLogic);

		emojiContainer.setHardwareAcceleratedDrawingEnabled(hardwareAcceleratedDrawingEnabled);
		emojiContainer.setKeyboardActionListener(keyboardActionListener);

		zengineBoard = inputView.findViewById(R.id.zengine_board_container);
		keyboardContainer.addView(inputView);

		//composingController
		composingController = new ComposingController(themedContext, chineseInputLogic, new KeyboardHostAdapter(this));
		composingController.attachToView(inputView);
	}// attachToContainer

	@Override
	public void loadKeyboard(EditorInfo editorInfo, SettingsValues currentSettingsValues, int autoCaps, int recapitalize){
		AppLog.log("xthkb", "KeyboardSwitcher.loadKeyboard()");
		//
		this.editorInfo = editorInfo;
		this.settingsValues = currentSettingsValues;
		lastAutoCaps = autoCaps;
		lastRecapitalize = recapitalize;
		// Uses themedContext, so attachToContainer or initialize must have set it first.
		KeyboardSet.KeyboardBuilder builder = new KeyboardSet.KeyboardBuilder(themedContext, editorInfo);
		int screenWidth = ResourceUtils.getScreenWidth(themedContext);
		//
		final boolean floating = SettingsHolder.readFloatingEnabled(PreferenceManager.getDefaultSharedPreferences(inputMethodService));
		// Compact is always the negation of this flag: floating on gives mayBeFloating false and
		// compact true; floating off with suggestions on gives false and true respectively.
		final boolean mayBeFloating = suggestionStripManager.isSuggestionsEnabled() && !floating;
		builder
		.setScreenSize(screenWidth, 0)
		.setMargins(currentSettingsValues.marginX, currentSettingsValues.marginY)
		.setImeConfig(inputMethodHelper.getSubtypeInfo());
		builder.setHeightRatio(currentSettingsValues.keyboardHeightRatio);
		builder.setFloating(mayBeFloating)
		.setCompact(floating || !mayBeFloating)
		.setSplitLayout(splitLayoutEnabled)
		.setSuggestionsEnabled(currentSettingsValues.suggestionStripEnabled)
		;
		//
		keyboardSet = builder.build();
		// The built height is saved in preferences under PREF_SAVED_KEYBOARD_HEIGHT.
		PrefsStore.putInt(themedContext, ResourceUtils.PREF_SAVED_KEYBOARD_HEIGHT, keyboardSet.getKeyboardHeight());
		//
		if(emojiContainer != null){ emojiContainer.releaseResources();   }
		// Runs after build so the background layout can take the new keyboard height.
		if(backgroundLayout != null){backgroundLayout.updateHeight();}
		// A BuildException is logged with its reason and not rethrown; keyboardSet is already
		// replaced, and if onLoadKeyboard throws, the texts are not reloaded.
		try {
			keyboardHelper.onLoadKeyboard(autoCaps, recapitalize);
			textsSet.load(inputMethodHelper.getLocale(), themedContext);
		} catch(KeyboardSet.BuildException e){ Log.w(TAG, "loading keyboard failed: " + e.reason, e.getCause()); }
	}// loadKeyboard

	@Override
	public void setModeCallback(ModeCallback listener){
		modeCallback = listener;
	}

	@Override
	public void onTextEvent(TextEvent event, int autoCaps, int recapitalize){
		keyboardHelper.onTextEvent(event, autoCaps, recapitalize);
	}// onTextEvent

	/**
	 * Sets the pinyin composer.
	 */
	@Override
	public void setChineseInputLogic(ChineseInputLogic inputLogic){
		chineseInputLogic = inputLogic;
	}// setChineseInputLogic

	@Override
	public void onToggleKeyboard(Mode mode){
		final Mode currentMode = getCurrentMode();
		Log.w(TAG, "onToggleKeyboard() : Current = "+currentMode+" : Toggle = "+mode);
		// Toggling to the mode already shown hides the window and resets to the main keyboard; any
		// other mode shows suggestions and switches.
		if(currentMode == mode) {
			suggestionStripManager.hideSuggestions();
			inputMethodService.hideWindow();
			resetToMainKeyboard();//
		} else{
			suggestionStripManager.setSuggestionsVisible(true);
			if(mode == Mode.EMOJI) showEmojiPalette(); else{
				emojiContainer.resetPalette();
				emojiContainer.setVisibility(View.GONE);
				keyboardFrame.setVisibility(View.VISIBLE);
				mainKeyboardView.setVisibility(View.VISIBLE);
				// The mode's numeric value is passed as the keyboard set mode.
				setKeyboardMode(mode.value, mode);}
		}
	}// onToggleKeyboard

	@Override
	public void onComposingText(String text){
		final Keyboard keyboard = getCurrentKeyboard();
		if (keyboard != null) {
			final KeyboardIdentity id = keyboard.mId;
			// Composing text is forwarded only when a keyboard is present and its id accepts
			// composing.
			if(id.acceptsComposing()) keyboardHelper.onComposingText(text);
		}
	}// onComposingText

	@Override
	public void refreshLayout(boolean setup){

		// a theme change or an explicit setup rebuilds the views
		if((updateTheme(inputMethodService, KeyboardThemeManager.getInstance().getCurrentTheme(inputMethodService)) || setup) && mainKeyboardView != null){
			attachToContainer(keyboardContainer, hardwareAccelerated);
		}
		//
		if(keyboardContainer == null) return;
		suggestionStripManager.attachTo(keyboardContainer);// update the suggestion strip
	}// refreshLayout

	@Override
	public boolean isKeyboardHidden(SettingsValues prefs, Mode mode){
		return prefs.hasHardwareKeyboard && mode == Mode.HIDDEN;
	}// isKeyboardHidden

	public boolean isKeyboardIn(int... modes){
		View view = mainKeyboardView;
		// isShown is false when the view or any ancestor is not visible, so a hidden keyboard
		// matches no mode; an empty argument list returns false.
		if(view != null && view.isShown()){
			final int mode = mainKeyboardView.getKeyboard().mId.mode;
			for(int candidate : modes){
				if(mode == candidate) return true;
			}
		}
		return false;
	}// isKeyboardIn

	@Override
	public void showEmojiPalette(){
		// Composing is reset before the callback; if the callback reports the change handled, the
		// palette is not shown.
		if(composingController != null) composingController.resetComposingForEmoji();
		if(modeCallback != null){
			modeCallback.onModeChanged(1);
			if(modeCallback.isHandled()) return;
		}

		AppLog.log("xthkb", "KeyboardSwitcher.showEmojiPalette()");
		// Mode 0 of the set supplies the icon set the palette uses.
		Keyboard alphabetKeyboard = keyboardSet.getKeyboard(0);
		keyboardFrame.setVisibility(View.GONE);
		mainKeyboardView.setVisibility(View.GONE);
		emojiContainer.showPalette(textsSet.getText("keylabel_to_alpha"), mainKeyboardView.getKeyVisualAttribute(), alphabetKeyboard.mIconsSet);
		emojiContainer.setVisibility(View.VISIBLE);
	}// showEmojiPalette

	@Override
	public void onSuggestionsVisibilityChanged(boolean visible){
		//
	}// onSuggestionsVisibilityChanged

	@Override
	public void onKeyboardHidden(){

	}

	@Override
	public void updateBackgroundHeight(){
		if(backgroundLayout != null) backgroundLayout.updateHeight();
	}// updateBackgroundHeight

	@Override
	public void updateDeformableKeys(String newDeformableKeys){
		final Keyboard keyboard = getCurrentKeyboard();
		// The keyboard is reapplied with its current mode only when the update reports a change,
		// which redraws it.
		if(keyboard != null && keyboard.updateKeyboardDeformableKeyAndDeformableMoreKey(newDeformableKeys)){
			if(modeCallback != null) modeCallback.onModeChanged(0);
			setKeyboardMode(keyboard.mId.mode, Mode.OTHER);
		}
	}//updateDeformableKeys

	@Override
	public void showAutoShiftedKeyboard(){
		// Mode 2 here is reported as type 5 by getKeyboardType.
		setKeyboardMode(2, KeyboardId.Mode.OTHER);
	}// showAutoShiftedKeyboard

	@Override
	public void showShiftLockedKeyboard(){
		// Mode 3, as with mode 4 from showShiftLockShiftedKeyboard, is reported as type 3 by
		// getKeyboardType.
		setKeyboardMode(3, KeyboardId.Mode.OTHER);
	}

	@Override
	public void showSymbolsKeyboard(){
		if(modeCallback != null)
			modeCallback.onModeChanged(2);
		setKeyboardMode(5, Mode.OTHER);
	}// showSymbolsKeyboard

	@Override
	public void showSymbolsShifted(){
		setKeyboardMode(Mode.SYMBOLS_SHIFTED.value, Mode.SYMBOLS_SHIFTED);
	}// showSymbolsShifted

	@Override
	public void showThemeKeyboard(){
		setKeyboardMode(30, Mode.OTHER);
	}// showThemeKeyboard

	@Override
	public void showShiftLockShiftedKeyboard(){
		setKeyboardMode(4, KeyboardId.Mode.OTHER);
	}

	@Override
	public void showShiftedKeyboard(){
		setKeyboardMode(1, KeyboardId.Mode.OTHER);
	}

	@Override
	public void refreshKeyboard(){
		final MainKeyboardView keyboardView = getMainKeyboardView();
		if(keyboardView != null) keyboardView.refreshKeys();
	}

	@Override
	public void cycleSymbolPages(){
		if(modeCallback != null) modeCallback.onModeChanged(0);

		/* 0 -> 27 -> 28 -> 29, any other mode goes back to 0 */
		final Keyboard keyboard = getCurrentKeyboard();
		// With no keyboard the mode counts as 0, so the cycle moves to 27; from symbols mode 5 it
		// returns to 0.
		final int mode = keyboard == null? 0: keyboard.mId.mode;
		final int next = mode == 0? 27:
		mode == 27? 28:
		mode == 28? 29: 0;
		setKeyboardMode(next, KeyboardId.Mode.OTHER);
	}// cycleSymbolPages

	@Override
	public void hideKeyPreviews(){
		MainKeyboardView view = mainKeyboardView;
		if(view != null) view.hideKeyPreviews();
	}// hideKeyPreviews

	@Override
	public View getCurrentView(){
		// Whichever of the emoji container or key frame is showing is returned, preferring the
		// emoji container.
		return isEmojiShown()? emojiContainer: keyboardFrame;
	}// getCurrentView

	@Override
	public void resetKeyboardIfNeeded(){
		final Keyboard keyboard = getCurrentKeyboard();
		// KeyboardIdentity.needsReset decides which modes fall back to the main keyboard.
		if(keyboard != null && KeyboardIdentity.needsReset(keyboard.mId.mode)) resetToMainKeyboard();
	}// resetKeyboardIfNeeded

	/**
	 * Moves to the default keyboard.
	 */
	@Override
	public void resetToMainKeyboard(){
		if(modeCallback != null) modeCallback.onModeChanged(0);
		setKeyboardMode(0, Mode.OTHER);
	}

	@Override
	public void releaseMemory(){
		MainKeyboardView view = mainKeyboardView;
		if(view != null){
			view.releaseBuffers();
			view.deallocateMemory();
		}

		if(emojiContainer != null) emojiContainer.resetPalette();
	}// releaseMemory

	@Override
	public Context getThemedContext(){
		return themedContext;
	}// getThemedContext

	@Override
	public KeyboardHelper getKeyboardHelper(){
		return keyboardHelper;
	}

	@Override
	public ThemeEntry getCurrentTheme(){
		return currentTheme;
	}

	@Override
	public MainKeyboardView getMainKeyboardView(){
		return mainKeyboardView;
	}

	@Override
	public Keyboard getCurrentKeyboard(){
		// emojiContainer is used without a null check, so this needs attachToContainer to have
		// run; a visible palette's keyboard takes priority over the key view's.
		if(emojiContainer.getVisibility() == View.VISIBLE) return emojiContainer.getKeyboard();

		BaseKeyboardView keyboardView = mainKeyboardView;
		return keyboardView == null? null: keyboardView.getKeyboard();
	}

	@Override
	public int getKeyboardMode(){
		// Returns -1 until loadKeyboard has built a set.
		return keyboardSet == null? -1: keyboardSet.getMode();
	}

	@Override
	public long getProximityInfoHandle(){
		final Keyboard keyboard = getCurrentKeyboard();
		// A missing keyboard or proximity info yields the handle 0L.
		if(keyboard == null) return 0L;
		final ProximityInfo proximityInfo = keyboard.getProximityInfo();
		return proximityInfo == null? 0L: proximityInfo.getNativeProximityInfo();
	}

	@Override
	public int getKeyboardType(){
		Keyboard keyboard = getCurrentKeyboard();
		if(keyboard == null) return 0;

		// Example: after showShiftLockedKeyboard the mode is 3 and this returns 3; after
		// showAutoShiftedKeyboard, mode 2 returns 5.
		switch(keyboard.mId.mode){
			case 1: return 1;
			case 2: return 5;
			case 3:
			case 4: return 3;
			default: return 0;
		}// switch
	}// getKeyboardType

	@Override
	public Mode getCurrentMode(){
		// A shown emoji palette is never treated as hidden; otherwise a missing set, missing view
		// or unshown view means hidden.
		final boolean isHidden = !isEmojiShown() && (keyboardSet == null || mainKeyboardView == null || !mainKeyboardView.isShown());

		return isHidden? Mode.HIDDEN: isEmojiShown()? Mode.EMOJI: isKeyboardIn(Mode.SYMBOLS_SHIFTED.value)? Mode.SYMBOLS_SHIFTED: Mode.OTHER;
	}// getCurrentMode

	@Override
	public boolean isMainKeyboardShown(){
		// Dereferences mainKeyboardView, so attachToContainer must have run.
		return !isEmojiShown() && mainKeyboardView.isShowingKeys();
	}

	@Override
	public boolean isMoreKeysShowing(){
		MainKeyboardView view = getMainKeyboardView();
		return view != null && view.isMoreKeysShowing();
	}// isMoreKeysShowing

	@Override
	public boolean isEmojiShown(){
		return emojiContainer != null && emojiContainer.isShown();
	}// isEmojiShown

	@Override
	public void dismissPopups(){
		MainKeyboardView view = getMainKeyboardView();
		if(view != null) view.dismissPopups();
	}// dismissPopups

	@Override
	public void refreshKeyboardState(){
		// Input state is refreshed only when a keyboard or the emoji palette is present.
		if(getCurrentKeyboard() != null || isEmojiShown()) keyboardHelper.refreshInput();
	}// refreshKeyboardState

	@Override
	public void onThemeChanged(){
		// Changing the split setting also updates splitLayoutEnabled, so the next loadKeyboard
		// builds the matching layout.
		if(hasSplitLayoutChanged()) KeyboardSet.invalidateLayouts();
	}// onThemeChanged

	/* Move support */

	@Override
	public void onUpdateSelection(int autoCaps, int recapitalize){
		keyboardHelper.onUpdateSelection(autoCaps, recapitalize);
	}// onUpdateSelection

	@Override
	public void onPressKey(int code, boolean isSinglePointer, int autoCaps, int recapitalize){
		keyboardHelper.onPressKey(code, isSinglePointer, autoCaps, recapitalize);
	}// onPressKey

	@Override
	public void onPointerUp(int autoCaps, int recapitalize){
		keyboardHelper.onPointerUp(autoCaps, recapitalize);
	}// onPointerUp

	@Override
	public void onReleaseKey(int code, boolean withSliding, int autoCaps, int recapitalize){
		keyboardHelper.onReleaseKey(code, withSliding, autoCaps, recapitalize);
	}// onReleaseKey

	@Override
	public void onLongPress(int code, int unused){
		Keyboard keyboard = getCurrentKeyboard();
		// Long presses are dropped when no keyboard is shown or it has no shift keys.
		if(keyboard == null || keyboard.mShiftKeys.size() == 0) return;
		keyboardHelper.onLongPress(code, unused);
	}// onLongPress

	private void setKeyboardMode(int mode, Mode shownMode){
		final SettingsValues settings = SettingsHolder.getInstance().getCurrent();
		// Visibility is set first, then the keyboard is looked up; keyboardSet and
		// mainKeyboardView must already be set by loadKeyboard and attachToContainer.
		updateViewVisibility(settings, shownMode);
		//
		final MainKeyboardView keyboardView = mainKeyboardView;
		final Keyboard oldKeyboard = keyboardView.getKeyboard();
		final Keyboard newKeyboard = keyboardSet.getKeyboard(mode);// get new keyboard
		keyboardView.setKeyboard(newKeyboard);// switch new keyboard
		keyboardView.setKeyPreviewStyle(settings.keyPreviewEnabled, settings.keyPreviewOffset);// update prefs
		keyboardView.setKeyStyle(settings.backgroundOpacity, settings.accentColor, settings.pressedColor, settings.shadowOffset, settings.labelSize, settings.iconSize, settings.hintColor);//
		keyboardView.setShortcutKeyEnabled(inputMethodHelper.hasShortcutIme());
		// True for the first keyboard shown or when the ime config differs, e.g. switching
		// subtypes; a shift change within one config gives false.
		final boolean languageChanged = oldKeyboard == null || !newKeyboard.mId.imeConfig.equals(oldKeyboard.mId.imeConfig);
		keyboardView.setKeyboardState(languageChanged, ShortcutSubtypeUtils.getLanguageFormat(newKeyboard.mId.imeConfig), inputMethodHelper.shouldShowLanguageSwitch(true));//
		if(composingController != null){
			// The composer is told the new mode and given this keyboard's pinyin separator key.
			composingController.setKeyboardMode(mode);//set composing state
			composingController.setSeparatorKey(newKeyboard.getKey(Key.CODE_PINYIN_SEPARATOR));
		}//
	}// setKeyboardMode

}
