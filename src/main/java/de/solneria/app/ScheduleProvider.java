/*
 * Serves the stored timetable, the class list and two timetable background images from the app's
 * private files directory as read-only files under the authority de.solneria.app.provider.
 * openFile maps each of the four registered paths to the file of the same name in getFilesDir.
 * query answers the same paths with a one-row cursor that holds a name built from a string
 * resource and a MIME type. Insert, update, delete and getType do nothing.
 */
package de.solneria.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Stellt den Stundenplan und die Klassenliste als txt-Dateien
 *  sowie die Stundenplanhintergründe zur Verfügung */
public class ScheduleProvider extends ContentProvider {
    /** URI-Matcher, wichtig für das Auslesen der Ressourceangabe */
	private UriMatcher uriMatcher;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Codes 1 to 4 registered here are the values that openFile and query switch on; any other
		// URI matches NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("de.solneria.app.provider", "schedule.txt", 1);
		uriMatcher.addURI("de.solneria.app.provider", "classes.txt", 2);
		// Hochformatbild des Stundenplanhintergrunds
		uriMatcher.addURI("de.solneria.app.provider", "schedule_background_portrait.jpeg", 3);
		// Querformatbild des Stundenplanhintergrunds
		uriMatcher.addURI("de.solneria.app.provider", "schedule_background_landscape.jpeg", 4);
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = this.uriMatcher.match(uri);
		switch (match) {
		case 1:
		case 2:
		case 3:
		case 4:
			// The last path segment is the registered file name, so schedule.txt opens
			// files/schedule.txt. The requested mode is ignored and the file is always opened
			// read-only.
			File f = new File(getContext().getFilesDir() + File.separator + uri.getLastPathSegment());
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		default:
			// A URI outside the four paths fails here instead of reaching the file system.
			throw new FileNotFoundException("Unsupported URI: " + uri.toString());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Unmatched URIs leave this null, so query returns no cursor for them.
		MatrixCursor ret = null;
		switch (uriMatcher.match(uri)) {
		case 3:
		case 4:
			ret = new MatrixCursor(new String[] { "_data", "mime_type", "picasa_id" });
			// The image paths also get a picasa_id column fixed to "1"; the name is the localized
			// timetable name plus ".jpeg".
			ret.addRow(new String[] { getContext().getString(R.string.schedule_name) + ".jpeg", "image/jpeg", "1" });
			break;
		case 1:
			ret = new MatrixCursor(new String[] { "_data", "mime_type" });
			ret.addRow(new String[] { getContext().getString(R.string.schedule_name) + ".txt", "text/plain" });
			break;
		case 2:
			ret = new MatrixCursor(new String[] { "_data", "mime_type" });
			ret.addRow(new String[] { getContext().getString(R.string.class_list_name) + ".txt", "text/plain" });
			break;
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
