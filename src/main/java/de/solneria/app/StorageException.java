/*
 * Checked exception holding one message string, which toString returns unchanged.
 */
package de.solneria.app;

public final class StorageException extends Exception {

  String message;

  public StorageException(String msg) {
    this.message = msg;
  }

  public final String toString() {
    return this.message;
  }
}
