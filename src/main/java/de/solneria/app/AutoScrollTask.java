/*
 * Scrolls the controller's scroll view 30 pixels up or down per run and reposts itself every 50 ms
 * while the matching direction flag stays set.
 */
package de.solneria.app;

final class AutoScrollTask implements Runnable
    {

        private DragController controller;
        private final boolean scrollDown;

        AutoScrollTask(DragController controller, boolean scrollDown)
        {
            this.controller = controller;
            this.scrollDown = scrollDown;
        }

        public final void run()
        {
            // This check ends the chain: when resetDrag or leaving a scroll zone clears the flag,
            // the next run neither scrolls nor reposts.
            if (controller.scrollingDown && scrollDown || controller.scrollingUp && !scrollDown) {
                if (scrollDown)
                    controller.scrollView.scrollBy(0, 30);
                else
                    controller.scrollView.scrollBy(0, -30);
                controller.scheduleAutoScroll(50, scrollDown);
            }
        }

    }
