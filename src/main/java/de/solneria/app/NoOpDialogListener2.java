package de.solneria.app;

import android.content.DialogInterface;

final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    NoOpDialogListener2(SettingsActivity activity) {

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {}
}
