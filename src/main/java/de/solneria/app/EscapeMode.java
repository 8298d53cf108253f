package de.solneria.app;

/**
 * Scope of a newspaper entry, in the order of the scope spinner's items.
 */
public enum EscapeMode {
	QUOTE, ANNOUNCEMENT, OTHER
}
