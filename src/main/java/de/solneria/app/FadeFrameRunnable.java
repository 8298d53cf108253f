/*
 * Sets the indicator's background alpha for the task's current frame as 255 × (1 − frame / 5), so
 * frames 0 to 4 give 255, 204, 153, 102 and 51.
 */
package de.solneria.app;

final class FadeFrameRunnable implements Runnable {
    private IndicatorFadeTask task;

    FadeFrameRunnable(IndicatorFadeTask task) {
        this.task = task;
    }

    public final void run() {
        float frameProportion = task.frame / 5.0F;
        int alpha = (int) (255.0F - frameProportion * 255.0F);

        task.view.getBackground().setAlpha(alpha);

        task.view.invalidate();
    }
}
