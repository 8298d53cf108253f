package de.solneria.app;

/** internal list type */
enum ListType {
	/**
	 * NONE means no list element is open in the changelog output.
	 */
	NONE, ORDERED, UNORDERED
}
