/*
 * Handles the short change log dialog's negative button by building and showing a second dialog
 * that lists every version's entries.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class ChangeLogReopenListener implements DialogInterface.OnClickListener {
	private ChangeLog changeLog;

    ChangeLogReopenListener(ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        changeLog.getFullDialog().show();
    }
}
