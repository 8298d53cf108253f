/*
 * An entry that can be displayed as a label and a text, both resolved against a Context.
 */
package de.solneria.app;

import android.content.Context;

public interface DisplayEntry {
	public String getText(final Context context);
	public String getLabel(final Context context);
}
