/*
 * Holds one list entry with its section label and an int state; toString hands off to the wrapped
 * item, so item must be non-null.
 */
package com.zennerio.newbingdiankong.widget;

public class SectionListItem {
	public Object item;
	public String section;
	public int state;

	public SectionListItem(Object item, String section, int state) {
		this.item = item;
		this.section = section;
		this.state = state;
	}
	@Override
	public String toString() {
		return item.toString();
	}
	
}
