/*
 * Handles the change log dialog's positive button: each click stores the current version as seen,
 * through the ChangeLog it was built with.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class ChangeLogConfirmListener implements DialogInterface.OnClickListener {
	private ChangeLog changeLog;

    ChangeLogConfirmListener(ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        changeLog.markVersionSeen();
    }
}
