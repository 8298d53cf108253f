package de.solneria.app;

import android.widget.TextView;

/**
 * Supplies the tab count and builds the text view for each tab position, given the SwipeyTabs
 * instance.
 */
public interface TabViewProvider {
	public int getCount();
	public TextView createTabView(int position, SwipeyTabs swipeyTabs);
}
