/*
 * Three fixed scopes; their declaration order fixes each constant's ordinal.
 */
package de.solneria.app;

/**
 * Scope of a newspaper entry, in the order of the scope spinner's items.
 */
public enum NewspaperScope {
	QUOTE, ANNOUNCEMENT, OTHER
}
