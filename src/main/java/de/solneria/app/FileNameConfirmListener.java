/*
 * Exports the current schedule under the file name entered in SettingsActivity's dialog. Empty
 * names, and names containing '/', ':', '\\' or a newline, are refused with a toast. Otherwise a
 * new ScheduleStore writes the file, and a toast reports either success or the failure.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

final class FileNameConfirmListener implements DialogInterface.OnClickListener {

    private final EditText editText;
    private SettingsActivity activity;

    FileNameConfirmListener(SettingsActivity activity, EditText mEditText) {
        this.activity = activity;
        editText = mEditText;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Save file
		final String filename = editText.getText().toString();
        if (filename == null || filename.length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.bitteeinendateinamenangeben), Toast.LENGTH_SHORT).show();
        }
        else if (filename.contains("/") || filename.contains(":") || 
        		filename.contains("\\") || filename.contains("\n")) { // Invalid file name
            // The name is refused as a whole rather than cleaned, so the user has to enter it
            // again.
            Toast.makeText(activity, activity.getString(R.string.dateinamenichtzulässig), Toast.LENGTH_SHORT).show();
        }
        else {
        	final ScheduleStore storage = new ScheduleStore(activity);
            try {
                storage.exportSchedule(filename);
                	// Inform user of success
                    Toast.makeText(activity, activity.getString(
                            R.string.plangespeichert), Toast.LENGTH_LONG).show();
            } catch (final StorageException e) {
                // A StorageException shows its own text after the R.string.fehler text. I/O and
                // input-format failures get a fixed message instead.
                Toast.makeText(activity, activity.getString(R.string.fehler) + " " + e, Toast.LENGTH_LONG).show();
            } catch (final IOException | InputFormatException e) {
                Toast.makeText(activity, activity.getString(R.string.plankannnichtgespeichertwerden), Toast.LENGTH_LONG).show();
            }
        }
	}
}
