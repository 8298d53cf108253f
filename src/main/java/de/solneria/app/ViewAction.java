/*
 * Callback that applies one action to a given view.
 */
package de.solneria.app;

import android.view.View;

public abstract interface ViewAction
{
  public abstract void perform(View view);
}
