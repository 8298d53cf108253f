package de.solneria.app;

import android.widget.TextView;

public interface TabViewProvider {
	public int a();
	public TextView createTabView(int position, SwipeyTabs swipeyTabs);
}
