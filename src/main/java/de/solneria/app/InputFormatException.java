/*
 * Checked exception with no message or fields, so callers must declare or catch it.
 */
package de.solneria.app;

public final class InputFormatException extends Exception {}
