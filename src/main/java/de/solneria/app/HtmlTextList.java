/*
 * A list of display entries that also carries a title, a not-available flag and raw HTML.
 * decodeEntities returns a copy of that HTML with a fixed set of named entities replaced by string
 * resources, and it leaves the html field unchanged.
 */
package de.solneria.app;

import android.content.Context;

import java.util.ArrayList;

// Arraylist for holding full replacements
public final class HtmlTextList extends ArrayList<DisplayEntry> {
	public boolean notAvailable;
    public String title = new String();
    // The replacements table in HTML
    public String html = new String();

    public final String decodeEntities(final Context context) {
		String decoded = html;
		// replaceAll reads its first argument as a regex and treats '$' and '\\' in the
		// replacement specially. These patterns contain no metacharacters, but a resource value
		// containing '$' or '\\' would be read as a group reference or an escape.
		decoded = decoded.replaceAll("&auml;", context.getString(R.string.ae));
		decoded = decoded.replaceAll("&Auml;", context.getString(R.string.AE));
		decoded = decoded.replaceAll("&ouml;", context.getString(R.string.oe));
		decoded = decoded.replaceAll("&Ouml;", context.getString(R.string.OE));
		decoded = decoded.replaceAll("&uuml;", context.getString(R.string.ue));
		decoded = decoded.replaceAll("&Uuml;", context.getString(R.string.UE));
		decoded = decoded.replaceAll("&szlig;", context.getString(R.string.ss));
		decoded = decoded.replaceAll("&gt;", context.getString(R.string.gt));
		decoded = decoded.replaceAll("&lt;", context.getString(R.string.lt));
		
		// &amp; is replaced after the other entities, so that
		// escaped entities are not decoded twice
		decoded = decoded.replaceAll("&quot;", context.getString(R.string.quot));
		decoded = decoded.replaceAll("&euro;", context.getString(R.string.euro));
		// Because &amp; is handled last, "&amp;lt;" ends up as the amp resource followed by "lt;",
		// not as the lt resource.
		decoded = decoded.replaceAll("&amp;", context.getString(R.string.amp));
				
		return decoded;
	}
}
