package com.renrevo.adyla_f_p.keyboard;

import android.content.Intent;
import android.content.IntentFilter;
import android.app.AlertDialog;
import android.icu.text.BreakIterator;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;

import app.ime.core.ImeFacade;
import app.ime.core.InputMethodHelper;
import app.ime.input.hardware.HardwareSupport;
import app.ime.text.TextEvent;

import com.zennobex.inputmethod.latin.common.GestureBuffer;
import com.zennobex.inputmethod.latin.Suggest;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.SuggestionStripManager;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;

import dictionary.download.DictionaryDownloader;
import dictionary.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

import gesture.GestureRecognizer;

import ime.manager.RichInputMethodManager;

/**
 * The input method: shows the keyboard of the current language in the field's input view and
 * sends what the keys do to the field.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener,
        SuggestionStripView.SuggestionStripViewListener {
    private static final int MAX_SUGGESTIONS = 18;
    private boolean hardwareAccelerated;
    private boolean inputViewStarted;
    private final Suggest suggest = new Suggest();
    private SuggestionStripManager stripManager;
    private DictionaryPackReceiver dictionaryPackReceiver;
    /** The language whose dictionaries were last asked for. */
    private String dictionaryLocale;
    private ChineseInputLogic pinyin;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHolder.getInstance().loadSettings(this);
        hardwareAccelerated = HardwareSupport.isSupported(this);
        pinyin = new ChineseInputLogic(this);
        KeyboardSwitcher.getInstance().setChineseInputLogic(pinyin);
        stripManager = new SuggestionStripManager(this);
        KeyboardSwitcher.initialize(this, this, stripManager);
        switcher().setModeCallback(new ModeChangeListener(this));
        ImeFacade.getInstance().addListener(new SubtypeChangeListener(this));
        registerDictionaryPackReceiver();
    }

    /** Dictionary packs installed, removed or announcing new dictionaries reload the dictionaries. */
    private void registerDictionaryPackReceiver() {
        dictionaryPackReceiver = new DictionaryPackReceiver(this);
        final IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        final IntentFilter packActions = new IntentFilter();
        packActions.addAction("com.zennobex.demo.dictionarypack.aosp.newdict");
        for (IntentFilter filter : new IntentFilter[] {packages, packActions}) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The dictionary pack is another app
                registerReceiver(dictionaryPackReceiver, filter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(dictionaryPackReceiver, filter);
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(dictionaryPackReceiver);
        DictionaryDownloader.getInstance().clearCallback();
        super.onDestroy();
    }

    private static KeyboardId switcher() {
        return KeyboardSwitcher.getInstance();
    }

    @Override
    public View onCreateInputView() {
        final FrameLayout container = new FrameLayout(this);
        switcher().attachToContainer(container, hardwareAccelerated);
        return container;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        inputViewStarted = true;
        // Settings saved since the last input apply from now on.
        SettingsHolder.getInstance().loadSettings(this);
        // A theme chosen since the last input is drawn from now on; a split-layout change rebuilds.
        switcher().refreshLayout(false);
        switcher().onThemeChanged();
        // The shortcut input method may have come or gone since the last input.
        InputMethodHelper.getInstance().reloadSubtypes();
        loadKeyboard();
        requestDictionaries();
        updateSuggestions();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        inputViewStarted = false;
        pinyin.resetComposing();
        switcher().releaseMemory();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (inputViewStarted) switcher().onUpdateSelection(getAutoCaps(), 0);
    }

    /** A new language: its keyboard is shown in place of the last one. */
    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        InputMethodHelper.getInstance().onSubtypeChanged(subtype);
        if (inputViewStarted) loadKeyboard();
        requestDictionaries();
    }

    private void loadKeyboard() {
        pinyin.resetComposing();
        switcher().loadKeyboard(getCurrentInputEditorInfo(), SettingsHolder.getInstance().getCurrent(), getAutoCaps(), 0);
    }

    /** The field's caps mode at the cursor: non-zero when a capital letter is due. */
    private int getAutoCaps() {
        final InputConnection ic = getCurrentInputConnection();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        return ic == null || editorInfo == null ? 0 : ic.getCursorCapsMode(editorInfo.inputType);
    }

    @Override
    public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        switcher().onPressKey(code, isSinglePointer, getAutoCaps(), 0);
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding) {
        switcher().onReleaseKey(code, withSliding, getAutoCaps(), 0);
    }

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        if (code == Key.CODE_LANGUAGE_SWITCH) {
            RichInputMethodManager.getInstance().switchToNext(getWindow().getWindow().getAttributes().token, false);
        } else if (code == MainKeyboardView.CODE_SHORTCUT) {
            RichInputMethodManager.getInstance().switchToShortcutIme(this);
        }
        final InputConnection ic = getCurrentInputConnection();
        if (pinyin.takesKey(code)) {
            pinyin.sendKey(null, code, isKeyRepeat);
        } else if (ic != null) {
            if (code == Key.CODE_DELETE) {
                final CharSequence before = ic.getTextBeforeCursor(32, 0);
                if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
                    ic.commitText("", 1);
                } else if (before == null) {
                    ic.deleteSurroundingTextInCodePoints(1, 0);
                } else {
                    // The last character as the user sees it: a flag or an emoji with its variation selector is one.
                    final BreakIterator characters = BreakIterator.getCharacterInstance();
                    characters.setText(before.toString());
                    ic.deleteSurroundingText(before.length() - Math.max(0, characters.preceding(before.length())), 0);
                }
            } else if (code == Key.CODE_ENTER) {
                final EditorInfo editorInfo = getCurrentInputEditorInfo();
                final int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
                if (action > EditorInfo.IME_ACTION_NONE && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                    ic.performEditorAction(action);
                } else {
                    ic.commitText("\n", 1);
                }
            } else if (code > 0) {
                ic.commitText(new String(Character.toChars(code)), 1);
            }
        }
        final TextEvent event = code > 0 ? TextEvent.create(code, 0, x, y, isKeyRepeat)
                : TextEvent.create(0, code, x, y, isKeyRepeat);
        switcher().onTextEvent(event, getAutoCaps(), 0);
        updateSuggestions();
    }

    @Override
    public void onTextInput(String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.commitText(text, 1);
        switcher().onTextEvent(TextEvent.create(text, Key.CODE_OUTPUT_TEXT), getAutoCaps(), 0);
        updateSuggestions();
    }

    private final GestureRecognizer gestureRecognizer = new GestureRecognizer(suggest::getWords);

    @Override
    public void onStartBatchInput() {
        // The words are the suggestions' own, loaded for the current language.
    }

    @Override
    public void onUpdateBatchInput(GestureBuffer batchPointers) {
        // The word is read once the gesture ends.
    }

    /** The word is read from the letter keys the gesture passed over, in order. */
    @Override
    public void onEndBatchInput(GestureBuffer batchPointers) {
        final Keyboard keyboard = switcher().getCurrentKeyboard();
        final StringBuilder keys = new StringBuilder();
        for (int i = 0; keyboard != null && i < batchPointers.getPointerSize(); i++) {
            final Key key = keyboard.getKeyAt(batchPointers.getX(i), batchPointers.getY(i));
            if (key == null || !Character.isLetter(key.getCode())) continue;
            final char c = (char) Character.toLowerCase(key.getCode());
            if (keys.length() == 0 || keys.charAt(keys.length() - 1) != c) keys.append(c);
        }
        final String word = gestureRecognizer.recognize(keys.toString());
        if (word != null) onTextInput(word);
    }

    /** Reloads the dictionaries the suggestions come from. */
    public void resetDictionaries() {
        suggest.resetDictionaries(currentLocale(), this::updateSuggestions);
    }

    private static String currentLocale() {
        return InputMethodHelper.getInstance().getLocale().toString();
    }

    /**
     * For a language whose dictionaries were not yet asked for: the dictionary server is asked for
     * them (the missing ones are downloaded, then reloaded), and those installed are loaded.
     */
    private void requestDictionaries() {
        final String locale = currentLocale();
        if (locale.equals(dictionaryLocale)) return;
        dictionaryLocale = locale;
        final DictionaryDownloader downloader = DictionaryDownloader.getInstance();
        downloader.setCallback(new DownloadCallback() {
            @Override
            public void onComplete() {
                resetDictionaries();
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
        downloader.requestDictionaryConfig(locale);
        resetDictionaries();
    }

    /** The letters before the cursor: the word being typed. */
    private String typedWord() {
        final InputConnection ic = getCurrentInputConnection();
        final CharSequence before = ic == null ? null : ic.getTextBeforeCursor(48, 0);
        if (before == null) return "";
        int start = before.length();
        while (start > 0 && Character.isLetter(before.charAt(start - 1))) start--;
        return before.subSequence(start, before.length()).toString();
    }

    /** The strip shows the dictionaries' words for the word being typed, best first; none under the pinyin candidates. */
    private void updateSuggestions() {
        final String typed = typedWord();
        final List<String> words = typed.isEmpty() || pinyin.isComposing() ? new ArrayList<>() : suggest.getSuggestions(typed, MAX_SUGGESTIONS);
        final List<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            infos.add(new SuggestedWords.SuggestedWordInfo(words.get(i), words.size() - i));
        }
        stripManager.setSuggestions(new SuggestedWords(infos));
    }

    /** A tapped suggestion replaces the word being typed. */
    @Override
    public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo info) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        ic.deleteSurroundingText(typedWord().length(), 0);
        ic.commitText(info.mWord, 1);
        ic.endBatchEdit();
        updateSuggestions();
    }

    /** A long press on the comma opens the language dialog, on the language key the action menu. */
    @Override
    public boolean onLongPressKey(int code) {
        if (code == ',') {
            showMenu(new AlertDialog.Builder(this).setTitle(R.string.language_dialog_title)
                    .setItems(new CharSequence[] {getString(R.string.menu_languages), getString(R.string.choose_input_method)},
                            new LanguageDialogClickListener(this)).create());
        } else if (code == Key.CODE_LANGUAGE_SWITCH) {
            showMenu(new ActionMenu(this).createDialog(this));
        } else {
            return false;
        }
        return true;
    }

    /** Shows a dialog of the keyboard over the field's window, which keeps its input. */
    private void showMenu(AlertDialog dialog) {
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = switcher().getMainKeyboardView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /** Runs an option of the keyboard's menus: the comma's long press offers the input method picker. */
    public void onOptionSelected(String option) {
        if ("long_press_comma".equals(option)) {
            InputMethodHelper.getInstance().getInputMethodManager().showInputMethodPicker();
        }
    }

    /** The main keyboard shows, also after the emoji palette: the suggestions show again. */
    public void onMainKeyboardShown() {
        stripManager.setSuggestionsVisible(true);
    }

    /** The keyboard entered the emoji mode: the word being typed is kept and nothing is suggested. */
    public void onEmojiModeEntered() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.finishComposingText();
        stripManager.hideSuggestions();
    }
}
