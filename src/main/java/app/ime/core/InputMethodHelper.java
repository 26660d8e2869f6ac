/*
 * Forwards input-method queries and actions to the RichInputMethodManager singleton, so callers
 * can reach subtype lookup, subtype switching and IME details through one object. init(context)
 * hands the context to RichInputMethodManager.init. Every other method calls
 * RichInputMethodManager.getInstance() when it is called and passes its arguments and result
 * through unchanged. The helper keeps no state of its own beyond its shared instance, so all
 * shared data and behaviour live in the manager.
 */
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
 * No constructor is declared, so Java supplies a public one; an extra instance acts exactly like
 * getInstance(), since each call reaches the manager singleton.
 */
public class InputMethodHelper {
	/**
	 * Created eagerly when the class initializes and never replaced, because the field is final.
	 */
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
	
	/**
	 * nonAuxOnly is passed straight to getEnabledSubtypeList, which decides what the returned list
	 * holds.
	 */
	public List<InputMethodSubtype> getEnabledSubtypes(boolean nonAuxOnly) {
		return RichInputMethodManager.getInstance().getEnabledSubtypeList(nonAuxOnly);
	}
	
	/**
	 * Switches to the shortcut IME.
	 */
	public void switchToShortcutIme(InputMethodService service) {
		RichInputMethodManager.getInstance().switchToShortcutIme(service);
	}
	
	public void switchSubtype(IBinder token, InputMethodSubtype subtype) {
		RichInputMethodManager.getInstance().switchSubtype(token, subtype);
	}
	
	public void setAdditionalSubtypes(InputMethodSubtype[] subtypes) {
		RichInputMethodManager.getInstance().setAdditionalSubtypes(subtypes);
	}
	
	/**
	 * Returns isSwitchAllowed(token, onlyCurrentIme).
	 */
	public boolean isSwitchAllowed(IBinder token, boolean onlyCurrentIme) {
		return RichInputMethodManager.getInstance().isSwitchAllowed(token, onlyCurrentIme);
	}
	
	public boolean isSubtypeEnabled(InputMethodSubtype subtype) {
		return RichInputMethodManager.getInstance().isSubtypeEnabled(subtype);
	}
	
	public InputMethodSubtype[] getAdditionalSubtypes() {
		return RichInputMethodManager.getInstance().getAdditionalSubtypes();
	}
	
	/**
	 * Returns the current locale name, while getCurrentImeId below returns the current IME id.
	 */
	public String getCurrentLocaleName() {
		return RichInputMethodManager.getInstance().getCurrentLocaleName();
	}
	
	public void onSubtypeChanged(InputMethodSubtype subtype) {
		RichInputMethodManager.getInstance().onSubtypeChanged(subtype);
	}
	
	/**
	 * Performs switchToNext(token, onlyCurrentIme) and returns its result.
	 */
	public boolean switchToNext(IBinder token, boolean onlyCurrentIme) {
		return RichInputMethodManager.getInstance().switchToNext(token, onlyCurrentIme);
	}
	
	/**
	 * Maps to checkMultipleSubtypes under a different name, so whether the language switch shows
	 * rests entirely on what that method counts.
	 */
	public boolean shouldShowLanguageSwitch(boolean needsKeyboardSubtype) {
		return RichInputMethodManager.getInstance().checkMultipleSubtypes(needsKeyboardSubtype);
	}
	
	public ImeConfig getSubtypeInfo() {
		return RichInputMethodManager.getInstance().getSubtypeInfo();
	}
	
	/**
	 * Named getLocale here but reads getCurrentLocale, the Locale counterpart of
	 * getCurrentLocaleName.
	 */
	public Locale getLocale() {
		return RichInputMethodManager.getInstance().getCurrentLocale();
	}
	
	public String getCurrentImeId() {
		return RichInputMethodManager.getInstance().getCurrentImeId();
	}
	
	public InputMethodInfo getOwnImeInfo() {
		return RichInputMethodManager.getInstance().getOwnImeInfo();
	}
	
	public InputMethodManager getInputMethodManager() {
		return RichInputMethodManager.getInstance().getInputMethodManager();
	}
	
	/**
	 * Wraps hasShortcut under a different name; callers can check it before calling
	 * switchToShortcutIme.
	 */
	public boolean hasShortcutIme() {
		return RichInputMethodManager.getInstance().hasShortcut();
	}
	
	public void reloadSubtypes() {
		RichInputMethodManager.getInstance().reloadSubtypes();
	}
	
}
