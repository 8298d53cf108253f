/*
 * Caches the single label of a recovery list row, stored as that row's tag.
 */
package de.solneria.app;

import android.widget.TextView;

final class ViewHolderText {

	TextView label;
}
