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
	 * Returns the manager's layout set for the layout id.
	 */
	public String getLayoutSetFor(String layoutId) {
		return VertexInputMethodManager.getInstance().getLayoutSetFor(layoutId);
	}
	
	/**
	 * Only clears registered listeners.
	 */
	public void clearListeners() {
		VertexInputMethodManager.getInstance().clearListeners();
	}
	
	public void setCurrentSubtype(InputMethodSubtype subtype) {
		VertexInputMethodManager.getInstance().setCurrentSubtype(subtype);
	}
	
	/**
	 * Adds layout as the first language in the manager's list.
	 */
	public void addLanguage(KeyboardLayout layout) {
		VertexInputMethodManager.getInstance().addLanguageFirst(layout);
	}
	
	public void setLayoutForLanguage(KeyboardLayout layout, String layoutSet) {
		VertexInputMethodManager.getInstance().setLayoutForLanguage(layout, layoutSet);
	}
	
	public void selectLanguage(ImeItem item) {
		VertexInputMethodManager.getInstance().selectLanguage(item);
	}
	
	public void setLayoutForItem(ImeItem item, String layoutSet) {
		VertexInputMethodManager.getInstance().setLayoutForItem(item, layoutSet);
	}
	
	public void addListener(ImeListener listener) {
		VertexInputMethodManager.getInstance().addListener(listener);
	}
	
	/**
	 * Hands the array to ignoreAdditionalSubtypes.
	 */
	public void ignoreAdditionalSubtypes(InputMethodSubtype[] subtypes) {
		VertexInputMethodManager.getInstance().ignoreAdditionalSubtypes(subtypes);
	}

	public Context getContext() {
		return VertexInputMethodManager.getInstance().getContext();
	}
	
	public boolean containsLanguage(KeyboardLayout layout) {
		return VertexInputMethodManager.getInstance().containsLanguage(layout);
	}
	
	public List<String> getCurrentLocales() {
		return VertexInputMethodManager.getInstance().getCurrentLanguageLocales();
	}
	
	public void removeLanguage(KeyboardLayout layout) {
		VertexInputMethodManager.getInstance().removeLanguage(layout);
	}
	
	public KeyboardLayout getCurrentLanguage() {
		return VertexInputMethodManager.getInstance().getCurrentLanguage();
	}
	
	public InputMethodSubtype getCurrentSubtype() {
		return VertexInputMethodManager.getInstance().getCurrentSubtype();
	}
	
	public List<InputMethodSubtype> getSubtypes() {
		return VertexInputMethodManager.getInstance().getSubtypes();
	}
	
	public Map<String, SubtypeList> getLayoutGroups() {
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
	public boolean isChineseSelected() {
		return VertexInputMethodManager.getInstance().isChineseSelected();
	}
	
	/**
	 * Reports the multi-typing state.
	 */
	public boolean isMultiTyping() {
		return VertexInputMethodManager.getInstance().isMultiTyping();
	}
	
	public String getLanguageString() {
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
			if (language.supportsCharset(LayoutMapper.getInstance().getCharset(layoutSet))) {
				layoutSets.add(layoutSet);
			}
		}
		return layoutSets;
	}

	public void moveLanguage(int fromPosition, int toPosition) {
		VertexInputMethodManager.getInstance().moveLanguage(fromPosition, toPosition);
	}
}
