package app.ime.core;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;
import java.util.Locale;

import ime.manager.RichInputMethodManager;

/**
 * Holds no state. Every call goes through RichInputMethodManager.getInstance(), and init(context)
 * is the only place here that supplies that manager a context.
 */
public class InputMethodHelper {
	private static final InputMethodHelper instance = new InputMethodHelper();
	
	public static void init(Context context) {
		RichInputMethodManager.init(context);
	}
	
	public static InputMethodHelper getInstance() {
		return instance;
	}
	
	public InputMethodSubtype findSubtype(String id, String mode) {
		return RichInputMethodManager.getInstance().findSubtype(id, mode);
	}
	
	public InputMethodSubtype findSubtypeForLocale(Locale locale) {
		return RichInputMethodManager.getInstance().findSubtypeForLocale(locale);
	}
	
	public List<InputMethodSubtype> getEnabledSubtypes(boolean flag) {
		return RichInputMethodManager.getInstance().getEnabledSubtypeList(flag);
	}
	
	/**
	 * Switches to the shortcut IME. Nothing is stored on this object.
	 */
	public void attachService(InputMethodService service) {
		RichInputMethodManager.getInstance().switchToShortcutIme(service);
	}
	
	public void switchSubtype(IBinder token, InputMethodSubtype subtype) {
		RichInputMethodManager.getInstance().switchSubtype(token, subtype);
	}
	
	/**
	 * Passes the array on as the manager's additional subtypes.
	 */
	public void setEnabledSubtypes(InputMethodSubtype[] subtypes) {
		RichInputMethodManager.getInstance().setAdditionalSubtypes(subtypes);
	}
	
	/**
	 * Returns isSwitchAllowed(token, flag); this call shows no input view.
	 */
	public boolean showSoftInput(IBinder token, boolean flag) {
		return RichInputMethodManager.getInstance().isSwitchAllowed(token, flag);
	}
	
	public boolean containsSubtype(InputMethodSubtype subtype) {
		return RichInputMethodManager.getInstance().isSubtypeEnabled(subtype);
	}
	
	public InputMethodSubtype[] getAllSubtypes() {
		return RichInputMethodManager.getInstance().getAdditionalSubtypes();
	}
	
	/**
	 * Returns the current locale name, while getCurrentLocaleTag below returns the current IME id.
	 * Check which value a caller expects.
	 */
	public String getCurrentInputMethodId() {
		return RichInputMethodManager.getInstance().getCurrentLocaleName();
	}
	
	public void setCurrentSubtype(InputMethodSubtype subtype) {
		RichInputMethodManager.getInstance().onSubtypeChanged(subtype);
	}
	
	/**
	 * Performs switchToNext(token, flag) and returns its result.
	 */
	public boolean hideSoftInput(IBinder token, boolean flag) {
		return RichInputMethodManager.getInstance().switchToNext(token, flag);
	}
	
	public boolean shouldShowLanguageSwitch(boolean flag) {
		return RichInputMethodManager.getInstance().checkMultipleSubtypes(flag);
	}
	
	public ImeConfig getSettings() {
		return RichInputMethodManager.getInstance().getSubtypeInfo();
	}
	
	public Locale getLocale() {
		return RichInputMethodManager.getInstance().getCurrentLocale();
	}
	
	public String getCurrentLocaleTag() {
		return RichInputMethodManager.getInstance().getCurrentImeId();
	}
	
	public InputMethodInfo getInputMethodInfo() {
		return RichInputMethodManager.getInstance().getShortcutImeInfo();
	}
	
	public InputMethodManager getInputMethodManager() {
		return RichInputMethodManager.getInstance().getInputMethodManager();
	}
	
	/**
	 * True when the manager reports a shortcut IME.
	 */
	public boolean hasShortcutIme() {
		return RichInputMethodManager.getInstance().hasShortcut();
	}
	
	public void reset() {
		RichInputMethodManager.getInstance().reloadSubtypes();
	}
	
}
