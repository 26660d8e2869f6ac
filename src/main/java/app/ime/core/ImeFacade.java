package app.ime.core;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;
import java.util.Map;

import app.ime.core.manager.KeyboardLanguageManager;

/**
 * Holds no state. Each call goes through KeyboardLanguageManager.getInstance(), and init(context)
 * is the only place here that passes that manager a context.
 */
public class ImeFacade {
	private static ImeFacade instance = new ImeFacade();
	
	public static void init(Context context) {
		KeyboardLanguageManager.init(context);
	}
	
	public static ImeFacade getInstance() {
		return instance;
	}
	
	private ImeFacade() {
	}
	
	public InputMethodSubtype getSubtypeAt(int position) {
		return KeyboardLanguageManager.getInstance().getSubtypeAt(position);
	}
	
	/**
	 * Returns the manager's language code for the tag.
	 */
	public String getLocaleLabel(String localeTag) {
		return KeyboardLanguageManager.getInstance().getLanguageCodeFor(localeTag);
	}
	
	/**
	 * Only clears registered listeners; nothing is reloaded.
	 */
	public void refresh() {
		KeyboardLanguageManager.getInstance().clearListeners();
	}
	
	public void enableSubtype(InputMethodSubtype subtype) {
 		KeyboardLanguageManager.getInstance().setCurrentSubtype(subtype);
	}
	
	/**
	 * Adds id as the first language in the manager's list.
	 */
	public void registerImeId(KeyboardLayout id) {
		KeyboardLanguageManager.getInstance().addLanguageFirst(id);
	}
	
	public void registerImeWithLabel(KeyboardLayout id, String label) {
		KeyboardLanguageManager.getInstance().setLayoutForLanguage(id, label);
	}
	
	public void registerImeItem(ImeItem registryItem) {
		KeyboardLanguageManager.getInstance().selectLanguage(registryItem);
	}
	
	public void registerImeItemWithLabel(ImeItem registryItem, String group) {
		KeyboardLanguageManager.getInstance().setLayoutForGroup(registryItem, group);
	}
	
	public void addListener(ImeListener listener) {
		KeyboardLanguageManager.getInstance().addListener(listener);
	}
	
	/**
	 * Hands the array to ignoreAdditionalSubtypes; no subtype is enabled by this call.
	 */
	public void setEnabledSubtypes(InputMethodSubtype[] subtypes) {
		KeyboardLanguageManager.getInstance().ignoreAdditionalSubtypes(subtypes);
	}

	public Context getContext() {
		return KeyboardLanguageManager.getInstance().getContext();
	}
	
	public boolean isImeEnabled(KeyboardLayout id) {
		return KeyboardLanguageManager.getInstance().containsLanguage(id);
	}
	
	public List<String> getEnabledLocales() {
		return KeyboardLanguageManager.getInstance().getCurrentLanguageLocales();
	}
	
	public void disableIme(KeyboardLayout id) {
		KeyboardLanguageManager.getInstance().removeLanguage(id);
	}
	
	public KeyboardLayout getCurrentIme() {
		return KeyboardLanguageManager.getInstance().getCurrentLanguage();
	}
	
	public InputMethodSubtype getCurrentSubtype() {
		return KeyboardLanguageManager.getInstance().getCurrentSubtype();
	}
	
	public List<InputMethodSubtype> getSubtypes() {
		return KeyboardLanguageManager.getInstance().getSubtypes();
	}
	
	public Map<String, SubtypeList> getSubtypeGroups() {
		return KeyboardLanguageManager.getInstance().getLayoutGroups();
	}
	
	/**
	 * Returns the enabled layouts, while getEnabledImeIds below returns all layouts. Choose by the
	 * delegate, not by the method name.
	 */
	public List<KeyboardLayout> getImeIds() {
		return KeyboardLanguageManager.getInstance().getEnabledLanguages();
	}
	
	public List<KeyboardLayout> getEnabledImeIds() {
		return KeyboardLanguageManager.getInstance().getAllLanguages();
	}
	
	public int getSubtypeCount() {
		return KeyboardLanguageManager.getInstance().getSubtypeCount();
	}
	
	/**
	 * Reports whether Chinese is the selected language.
	 */
	public boolean isLanguageSwitchEnabled() {
		return KeyboardLanguageManager.getInstance().isChineseSelected();
	}
	
	/**
	 * Reports the multi-typing state; no voice input setting is read.
	 */
	public boolean isVoiceInputEnabled() {
		return KeyboardLanguageManager.getInstance().isMultiTyping();
	}
	
	public String getLocaleTag() {
		return KeyboardLanguageManager.getInstance().getLanguageString();
	}
	
}
