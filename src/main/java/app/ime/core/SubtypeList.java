package app.ime.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubtypeList {
	private List<ImeItem> entries = new ArrayList<ImeItem>();
	
	public SubtypeList() {
	}
	
	/**
	 * Returns the live list, so callers' changes alter this object.
	 */
	public List<ImeItem> getEntries() {
		return entries;
	}
	
	/**
	 * Removes only the first entry whose layout equals id. Null id throws.
	 */
	public void removeId(KeyboardLayout id) {
		Iterator<ImeItem> iter = entries.iterator();
		while (iter.hasNext()) {
			ImeItem item = iter.next();
			if (id.equals(item.getLayout())) {
				iter.remove();
				break;
			}
		}
	}
	
	public void addEntry(ImeItem entry) {
		entries.add(entry);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public String getFirstLabel() {
		return entries.get(0).getLayout().getLabel();
	}
	
	public String getFirstCode() {
		return entries.get(0).getLayout().getCode();
	}
	
	public List<KeyboardLayout> getIds() {
		List<KeyboardLayout> result = new ArrayList<KeyboardLayout>();
		for (ImeItem entry : entries) {
			result.add(entry.getLayout());
		}
		
		return result;
	}
	
}
