package de.solneria.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ChangeLog helper class. shows a beautiful change log dialog!
 */
public final class ChangeLog {
	/**
	 * Build.VERSION.SDK is the API level as a string. It is parsed once so buildDialog can gate
	 * calls by level.
	 */
	private static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	private ListType listType = ListType.NONE;

	private final Context context;
	
	/** HTML body which will be included in the changelog */
	private StringBuffer output = null;
	
	private String storedVersion;
	private String currentVersion;

    public ChangeLog(final Context context) {
		this(context, PreferenceManager.getDefaultSharedPreferences(context));
	}

	private ChangeLog(final Context context, final SharedPreferences preferences) {
	    this.context = context;
	    
	    // get the app's version & the stored version
	    storedVersion = preferences.getString("PREFS_VERSION_KEY", "");
	    try {
	      currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    } catch (final PackageManager.NameNotFoundException e) {
	    	// With an empty current version, isUpdated is true unless nothing was stored either.
	    	currentVersion = "";
			Log.e("ChangeLog", "could not get version name from manifest!");
			e.printStackTrace();
	    }
	}

    /**
     * Compares two version names part by part, reading the dot-separated parts as numbers.
     * @return 1 if the first version is greater, -1 if it is smaller, 0 if they are equal
     * or a part is not a number
     */
    private static int compareVersions(final String oldVersion, final String newVersion) {
        // Split around the '.' character
        final String[] tokens1 = oldVersion.split("\\.");
        final String[] tokens2 = newVersion.split("\\.");

        int index = 0;
        // Parts compare as numbers: "1.2" vs "1.10" gives -1, and "1.2.1" vs "1.2" gives 1. Extra
        // parts of the second version are never read, so "1.2" vs "1.2.1" gives 0.
        while (index < tokens1.length) try {
            final int token1 = Integer.parseInt(tokens1[index]);
            // Missing parts of the second version count as 0
            final int token2 = index < tokens2.length ? Integer.parseInt(tokens2[index]) : 0;
            if (token1 > token2) {
                return 1;
            }
            else if (token1 < token2) {
                return -1;
            }
            else {
                index++;
            }
        }
        catch (final NumberFormatException e) {
            // A non-numeric part, including an empty version, stops the comparison and reports
            // equal.
            break;
        }
        return 0;
    }

    private AlertDialog buildDialog(final boolean fullLog) {
        final WebView web = new WebView(context);
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        web.setBackgroundColor(Color.TRANSPARENT);
        web.loadDataWithBaseURL(null, buildHtml(fullLog), "text/html", "UTF-8", null);

        // OK button
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) blocks Back, so the OK button, which stores the version as seen,
        // closes the dialog.
        builder.setTitle(context.getResources().getString(fullLog ? R.string.vollständigeksnderungen : R.string.neuheiten))
                .setView(web).setCancelable(false).setPositiveButton(
                    context.getResources().getString(R.string.okekle), new ChangeLogConfirmListener(this));

        // Only the short log offers a button that opens the full one.
        if (!fullLog) {
            builder.setNegativeButton(R.string.vollständigeännderungen, new ChangeLogReopenListener(this));
        }

        return builder.create();
    }

	private void setListType(final ListType newType) {
		// Changing type closes the open list first, so ordered and unordered items never share one
		// list element.
		if (listType != newType)  {
			closeList();
			if (newType == ListType.ORDERED) {
				output.append("<div class='list'><ol>\n");
			}
			else if (newType == ListType.UNORDERED) {
				output.append("<div class='list'><ul>\n");
			}

			listType = newType;
		}
	}

    private String buildHtml(final boolean fullLog) {
        // output is rebuilt on every call, and setListType and closeList write into it, so they
        // may only run after this.
        output = new StringBuffer();

        try {
            // read changelog file
		    final InputStream stream = context.getResources().openRawResource(R.raw.changelog);
		    final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
		    // Lines before the first '$' are always shown, since skipping starts off.
		    boolean skipVersion = false;
    	    while ((line = reader.readLine()) != null) {
    	    	line = line.trim();
		        // Empty lines keep marker 0 and fall through to plain text.
		        char marker = 0;
		        if (line.length() > 0) {
		        	marker = line.charAt(0);
		        }
				if (marker == '$') {
					// Next version
					closeList();
		            final String version = line.substring(1).trim();
    	    		if (!fullLog) { // Skip version if only new updates should be displayed
                        // In the short log, sections at or below the stored version are skipped;
                        // with fullLog every section is kept.
                        skipVersion = compareVersions(version, storedVersion) <= 0;
    	    		}
		        }
				else if (!skipVersion) {
					switch (marker) {
					case '%':
						// Main heading
						closeList(); // Close list if need be
						output.append("<div class='title'>" + line.substring(1).trim() + "</div>\n");
						break;
					case '_':
						// Subheading
						closeList(); // Close list if need be
						output.append("<div class='subtitle'>" + line.substring(1).trim() + "</div>\n");
						break;
					case '!':
						// Free text
						closeList(); // Close list if need be
						output.append("<div class='freetext'>" + line.substring(1).trim() + "</div>\n");
						break;
					case '#':
						// Order list item
						setListType(ListType.ORDERED);
						output.append("<li>" + line.substring(1).trim() + "</li>\n");
						break;
					case '*':
						// Unordered list item
						setListType(ListType.UNORDERED);
						output.append("<li>" + line.substring(1).trim() + "</li>\n");
						break;

					default:
						closeList(); // Close list if need be
						output.append(line + "\n"); // Print as plain text
						break;
					}
		        }
		    }
    	    // Closes a list left open by the last line.
    	    closeList(); // Close list if need be
		    reader.close();
        } catch (final IOException e) {
	    	// On an IOException, the HTML built so far is returned.
	    	e.printStackTrace();
	    }

    	return output.toString();
    }

	private void closeList() {
		if (listType == ListType.ORDERED) {
			output.append("</ol></div>\n");
		}
		else if (listType == ListType.UNORDERED) {
			output.append("</ul></div>\n");
		}
		// Always resets to NONE, so a second call appends nothing.
		listType = ListType.NONE;
	}
	
    public final boolean isUpdated() {
        // Any difference counts as an update, including a lower version.
        return !storedVersion.equals(currentVersion);
	}

	public final boolean isFirstRun() {
        return "".equals(storedVersion);
	}

	public final AlertDialog getChangeLogDialog() {
		// The first run shows the full log; later runs show only versions newer than the stored
		// one.
		return buildDialog(isFirstRun());
	}

	public final AlertDialog getFullDialog() {
		return buildDialog(true);
	}

	public final void markVersionSeen() {
		// store version name in preferences
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREFS_VERSION_KEY", currentVersion);
		editor.commit();
	}
}
