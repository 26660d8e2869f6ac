package app.ime.core;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ime.manager.VertexInputMethodManager;

/**
 * Holds no state. Each call goes through VertexInputMethodManager.getInstance(), and init(context)
 * is the only place here that passes that manager a context.
 */
public class ImeFacade {
	private static ImeFacade instance = new ImeFacade();
	
	public static void init(Context context) {
		VertexInputMethodManager.setContext(context);
	}
	
	public static ImeFacade getInstance() {
		return instance;
	}
	
	private ImeFacade() {
	}
	
	public InputMethodSubtype getSubtypeAt(int position) {
		return VertexInputMethodManager.getInstance().getSubtypeAt(position);
	}
	
	/**
	 * Returns the manager's language code for the tag.
	 */
	public String getLocaleLabel(String localeTag) {
		return VertexInputMethodManager.getInstance().getLanguageCodeFor(localeTag);
	}
	
	/**
	 * Only clears registered listeners; nothing is reloaded.
	 */
	public void refresh() {
		VertexInputMethodManager.getInstance().clearListeners();
	}
	
	public void enableSubtype(InputMethodSubtype subtype) {
 		VertexInputMethodManager.getInstance().setCurrentSubtype(subtype);
	}
	
	/**
	 * Adds id as the first language in the manager's list.
	 */
	public void registerImeId(KeyboardLayout id) {
		VertexInputMethodManager.getInstance().addLanguageFirst(id);
	}
	
	public void registerImeWithLabel(KeyboardLayout id, String label) {
		VertexInputMethodManager.getInstance().setLayoutForLanguage(id, label);
	}
	
	public void registerImeItem(ImeItem registryItem) {
		VertexInputMethodManager.getInstance().selectLanguage(registryItem);
	}
	
	public void registerImeItemWithLabel(ImeItem registryItem, String group) {
		VertexInputMethodManager.getInstance().setLayoutForGroup(registryItem, group);
	}
	
	public void addListener(ImeListener listener) {
		VertexInputMethodManager.getInstance().addListener(listener);
	}
	
	/**
	 * Hands the array to ignoreAdditionalSubtypes; no subtype is enabled by this call.
	 */
	public void setEnabledSubtypes(InputMethodSubtype[] subtypes) {
		VertexInputMethodManager.getInstance().ignoreAdditionalSubtypes(subtypes);
	}

	public Context getContext() {
		return VertexInputMethodManager.getInstance().getContext();
	}
	
	public boolean isImeEnabled(KeyboardLayout id) {
		return VertexInputMethodManager.getInstance().containsLanguage(id);
	}
	
	public List<String> getEnabledLocales() {
		return VertexInputMethodManager.getInstance().getCurrentLanguageLocales();
	}
	
	public void disableIme(KeyboardLayout id) {
		VertexInputMethodManager.getInstance().removeLanguage(id);
	}
	
	public KeyboardLayout getCurrentIme() {
		return VertexInputMethodManager.getInstance().getCurrentLanguage();
	}
	
	public InputMethodSubtype getCurrentSubtype() {
		return VertexInputMethodManager.getInstance().getCurrentSubtype();
	}
	
	public List<InputMethodSubtype> getSubtypes() {
		return VertexInputMethodManager.getInstance().getSubtypes();
	}
	
	public Map<String, SubtypeList> getSubtypeGroups() {
		return VertexInputMethodManager.getInstance().getLayoutGroups();
	}
	
	/**
	 * Returns the enabled layouts, while getAllLanguages below returns all layouts.
	 */
	public List<KeyboardLayout> getEnabledLanguages() {
		return VertexInputMethodManager.getInstance().getEnabledLanguages();
	}
	
	public List<KeyboardLayout> getAllLanguages() {
		return VertexInputMethodManager.getInstance().getAllLanguages();
	}
	
	public int getSubtypeCount() {
		return VertexInputMethodManager.getInstance().getSubtypeCount();
	}
	
	/**
	 * Reports whether Chinese is the selected language.
	 */
	public boolean isLanguageSwitchEnabled() {
		return VertexInputMethodManager.getInstance().isChineseSelected();
	}
	
	/**
	 * Reports the multi-typing state; no voice input setting is read.
	 */
	public boolean isVoiceInputEnabled() {
		return VertexInputMethodManager.getInstance().isMultiTyping();
	}
	
	public String getLocaleTag() {
		return VertexInputMethodManager.getInstance().getLanguageString();
	}

	/**
	 * Reads the enabled languages and the current one anew from the settings.
	 */
	public void load() {
		VertexInputMethodManager.getInstance().reload();
	}

	/**
	 * The layout sets that type a script the language can be typed in.
	 */
	public List<String> getLayoutSets(KeyboardLayout language) {
		List<String> layoutSets = new ArrayList<>();
		for (String layoutSet : LayoutMapper.getInstance().getLayoutSets()) {
			if (language.supportsLocale(LayoutMapper.getInstance().mapToLabel(layoutSet))) {
				layoutSets.add(layoutSet);
			}
		}
		return layoutSets;
	}

	public void moveIme(int fromPosition, int toPosition) {
		VertexInputMethodManager.getInstance().moveLanguage(fromPosition, toPosition);
	}
}
