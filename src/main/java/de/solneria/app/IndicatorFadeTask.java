/*
 * Fades one indicator view out on an AsyncTask. doInBackground posts one FadeFrameRunnable per
 * frame through the controller's handler, about 20 ms apart, then onPostExecute hides the view.
 */
package de.solneria.app;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

final class IndicatorFadeTask extends AsyncTask
    {
        private DragController controller;
        /**
         * Advanced by the background thread and read by FadeFrameRunnable when it runs on the
         * handler's thread.
         */
        int frame;
        View view;

        public IndicatorFadeTask(DragController dragController, View indicator, RelativeLayout relativeLayout)
        {
            super();
            controller = dragController;
            view = indicator;
        }

        private Void animate()
        {
            frame = 0;
            // Five frames take about 100 ms in all; an interrupt ends the loop early.
            while (frame < 5) {
                FadeFrameRunnable fadeFrameRunnable = new FadeFrameRunnable(this);
                controller.handler.post(fadeFrameRunnable);
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    break;
                }
                frame += 1;
            }
            return null;
        }


        protected Object doInBackground(Object[] objectArr)
        {
            return this.animate();
        }

        public void onPostExecute(Object animationResult)
        {
            // Runs on the UI thread. The view's alpha stays low until handleDragEvent sets it back
            // to 255 when it reuses this ring view.
            view.setVisibility(View.GONE);
        }
    }
