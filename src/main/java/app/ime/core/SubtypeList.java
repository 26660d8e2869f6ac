/*
 * Keeps ImeItem entries in insertion order and answers questions about the first entry or about
 * all their layouts.
 */
package app.ime.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubtypeList {
	private List<ImeItem> entries = new ArrayList<ImeItem>();
	
	public SubtypeList() {
	}
	
	/**
	 * Returns the live list, so a caller that changes it changes this object.
	 */
	public List<ImeItem> getEntries() {
		return entries;
	}
	
	/**
	 * Removes only the first entry whose layout equals layout. Null layout throws.
	 */
	public void removeLayout(KeyboardLayout layout) {
		Iterator<ImeItem> iter = entries.iterator();
		while (iter.hasNext()) {
			ImeItem item = iter.next();
			if (layout.equals(item.getLayout())) {
				iter.remove();
				break;
			}
		}
	}
	
	public void addEntry(ImeItem entry) {
		entries.add(entry);
	}
	
	/**
	 * This getter and getFirstLayoutSet read index 0 and throw IndexOutOfBoundsException when the
	 * list is empty.
	 */
	public String getFirstCharset() {
		return entries.get(0).getLayout().getCharset();
	}
	
	public String getFirstLayoutSet() {
		return entries.get(0).getLayout().getCode();
	}
	
	public List<KeyboardLayout> getLayouts() {
		List<KeyboardLayout> result = new ArrayList<KeyboardLayout>();
		for (ImeItem entry : entries) {
			result.add(entry.getLayout());
		}
		
		return result;
	}
	
}
