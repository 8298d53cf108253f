/*
 * Runnable that gives the view, which must be a ClassItemView, its light theme and invalidates it
 * so it redraws.
 */
package de.solneria.app;

import android.view.View;

final class ViewRefreshRunnable implements Runnable {

  private final View view;

  ViewRefreshRunnable(EditScheduleActivity activity, View view) {
    this.view = view;
  }

  public final void run() {
    ((ClassItemView) view).applyLightTheme();
    view.invalidate();
  }
}
