/*
 * Runs drag and drop of schedule entries over registered drop targets. handleTouch records the
 * press point, and startDrag then snapshots the pressed view into a floating DragShadow and may
 * lift its entry out of the host ScheduleView. handleDragEvent moves the shadow, places slot
 * indicators from the host's item bounds, highlights the trash zone and starts auto-scrolling near
 * the edges. A release or cancel goes through drop and then resetDrag. The scratch array
 * screenLocation, the clamped touch fields and the scrolling flags are state shared by these
 * methods and by AutoScrollTask and IndicatorFadeTask.
 */
package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

public final class DragController {

    public static int idCounter = 0;
    private RelativeLayout container;
    private ScheduleView host;
    /**
     * Seven indicator views used as a ring in fade mode, picked by indicatorIndex modulo 7; null
     * unless setIndicatorContainer ran with fading on.
     */
    private ArrayList indicatorViews;
    /**
     * Auto-scroll flags read by AutoScrollTask on each run; handleDragEvent sets at most one at a
     * time, and clearing it stops that scroll chain.
     */
    boolean scrollingUp = false;
    boolean scrollingDown = false;
    /**
     * Bound to the constructing thread's looper; IndicatorFadeTask posts its fade frames here so
     * the alpha changes run on that thread, not on the background one.
     */
    Handler handler = new Handler();
    private boolean dragging;
    private DragShadow dragShadow;
    private View dragView;
    private Context context;
    private ViewAction dragCallback;
    private Object dragData;
    private float offsetX;
    private float offsetY;
    private Rect hitRect = new Rect();
    /**
     * Scratch array written by startDrag, findDropTargetAt, drop and handleDragEvent; each call
     * overwrites it, so it only holds meaning right after the call that filled it.
     */
    private final int[] screenLocation = new int[2];
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private ArrayList dropTargets = new ArrayList();
    private float downX;
    private float downY;
    /**
     * Last touch point in screen pixels, clamped to the display; drop and the zone checks read
     * these fields rather than the event.
     */
    private int touchX;
    private int touchY;
    private Vibrator vibrator;
    /**
     * Slot bounds from the previous move, compared on each move so an indicator is only placed
     * again when the slot changes; drop resets it so the next drag draws afresh.
     */
    private Rect lastRect;
    private int scrollZoneDp = 40;
    private Rect topScrollZone;
    private int scrollZoneHeight;
    private Rect bottomScrollZone;
    /**
     * Target under the finger on the previous move; handleTouch resets it on each press.
     */
    private DropTarget lastTarget;
    private InputMethodManager inputMethodManager;
    /**
     * Strip at the bottom of the first drop target; a drop inside it takes the trash path instead
     * of host.addDroppedItem.
     */
    private Rect cancelZone;
    public ScrollView scrollView;
    private View singleIndicator;
    /**
     * Grows by one per newly entered slot in fade mode; the indicator in use is indicatorIndex %
     * 7.
     */
    private int indicatorIndex = 0;
    private boolean indicatorsEnabled = true;
    private boolean fadeIndicators = true;
    private boolean animationsEnabled = true;

    public DragController(Context context, ScheduleView scheduleView) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        host = scheduleView;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        animationsEnabled = sharedPreferences.getBoolean("edit_schedule_animations", true);
        indicatorsEnabled = sharedPreferences.getBoolean("edit_schedule_indicators", true);
        // Fading defaults to off and applies only when indicators are on, so fadeIndicators true
        // implies indicatorsEnabled true. The preferences are read once here, so later changes
        // reach only a new controller.
        boolean isFading = sharedPreferences.getBoolean("edit_schedule_fade_indicators", false);
        fadeIndicators = indicatorsEnabled && isFading;
    }

    // Clamps value to [0, max - 1]; the lower bound is always 0.
    private static int clamp(int value, int min, int max) {
        // Example: a raw x of 1080 on a display 1080 pixels wide becomes 1079, and -3 becomes 0.
        if (value < 0) {
            value = 0;
        } else if (value >= max) {
            value = max - 1;
        }
        return value;
    }

    /**
     * Hit-tests targets from the last added to the first, so a later target wins where targets
     * overlap. On a hit it rewrites location to the point relative to the target's top-left
     * corner. On a miss it returns null, and location holds the screen position of the target at
     * index 0, which is checked last, or stays untouched if no targets exist.
     */
    private DropTarget findDropTargetAt(int targetX, int targetY, int[] location)
    {
        Rect rect = hitRect;
        ArrayList targets = dropTargets;
        for (int i = targets.size() - 1; i >= 0; i--) {
            DropTarget target = (DropTarget) targets.get(i);
            target.getHitRect(rect);
            target.getLocationOnScreen(location);
            // getHitRect is in parent coordinates; shifting by screen position minus left and top
            // moves it to the screen. Example: a top of 100 in the parent at screen y 250 shifts
            // by 150, so a hit rect spanning 100 to 180 becomes 250 to 330, and touch y 300 maps
            // to 50 inside the target.
            rect.offset(location[0] - target.getLeft(), location[1] - target.getTop());
            if (rect.contains(targetX, targetY)) {
                location[0] = targetX - location[0];
                location[1] = targetY - location[1];
                return target;
            }
        }
        return null;
    }

    /**
     * A new Handler binds to the calling thread's looper, so scrolling runs on the thread that
     * handled the touch. handleDragEvent calls this with 400 ms on entering a zone, and each
     * AutoScrollTask run calls it with 50 ms.
     */
    void scheduleAutoScroll(int delayMillis, boolean scrollDown) {
        new Handler().postDelayed(new AutoScrollTask(this, scrollDown), delayMillis);
    }

    /**
     * Ends a drag at the clamped touch point. It hides the current indicator, then either
     * highlights the trash or passes the entry and the shadow's window position to
     * host.addDroppedItem, and finally calls dragCallback if the point lies over a target. Both
     * callers ignore the returned flag.
     */
    private boolean drop(float x, float y) {
        boolean dropTargetDidAccept = false;
        lastRect = null;
        // Called only to fill screenLocation with target-relative coordinates, which
        // addDroppedItem consumes below. Outside every target they are taken relative to the last
        // target checked, where the item fits no slot and goes back.
        if (findDropTargetAt(touchX, touchY, screenLocation) == null) {
            screenLocation[0] = touchX - screenLocation[0];
            screenLocation[1] = touchY - screenLocation[1];
        }
        // In fade mode only the current ring view fades, and only if it is showing; otherwise the
        // single indicator is hidden at once.
        if (indicatorsEnabled) {
            if (fadeIndicators) {
                View indicatorView = (View) indicatorViews.get(indicatorIndex % 7);
                if (indicatorView.getVisibility() == View.VISIBLE)
                    (new IndicatorFadeTask(this, indicatorView, container)).execute(new Void[0]);
            } else {
                singleIndicator.setVisibility(View.GONE);
            }
        }
        // The entry is not passed to the host here, and the cleared flags stop any AutoScrollTask
        // at its next run.
        if (cancelZone != null && cancelZone.contains(touchX, touchY)) {
            host.highlightTrash();
            dragShadow.applyHighlightFilter();
            scrollingUp = false;
            scrollingDown = false;
        } else {
            // Both tags must be set on the dragged view: unboxing a missing task_box tag throws a
            // NullPointerException, and startDrag and handleDragEvent read the same tags.
            boolean isBox = (boolean) dragView.getTag(R.id.task_box);
            Course scheduleEntry = (Course) dragView.getTag(R.id.entry_data);
            host.addDroppedItem(screenLocation[0], screenLocation[1], scheduleEntry, isBox, animationsEnabled, dragShadow.windowX, dragShadow.windowY);
        }
        // This second lookup overwrites screenLocation. Both callers pass the same clamped touch
        // point that the first lookup used.
        DropTarget dropTarget  = findDropTargetAt((int) x, (int) y, screenLocation);
        if (dropTarget != null) {
            this.dragCallback.perform((View) dropTarget);
            dropTargetDidAccept = true;
        }
        return dropTargetDidAccept;
    }

    /**
     * Clears the scroll flags on every call but removes the shadow and hides the trash only while
     * a drag is active, so a second call does nothing more.
     */
    private void resetDrag() {
        scrollingUp = false;
        scrollingDown = false;
        if (dragging) {
            dragging = false;
            if (dragShadow != null) {
                dragShadow.removeFromWindow();
                dragShadow = null;
            }
            host.hideTrash();
        }
    }

    /**
     * Ignored while a drag is active. The grab offset comes from downX and downY, so a press must
     * first pass through handleTouch. If no drawing-cache bitmap can be built, it returns without
     * starting a drag. With drawingCache 0 and a view that is not a task box, the entry is lifted
     * from the host and the view hidden.
     */
    public final void startDrag(View view, ViewAction viewAction, Object dragData, int drawingCache) {
        Bitmap cacheBitmap = null;

        if (dragging)
            return;
        dragView = view;
        dragView.clearFocus();
        dragView.setPressed(false);
        boolean viewWillNotCacheDrawing = view.willNotCacheDrawing();
        // Caching is forced on and the background color set to 0 so the snapshot has a transparent
        // background; the old values are kept for restoring.
        view.setWillNotCacheDrawing(false);
        int viewCacheBackgroundColor = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);


        // A cache drawn with a non-zero background color is discarded so buildDrawingCache redraws
        // it with the transparent one.
        if (viewCacheBackgroundColor != 0)
            view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            // Copied because destroyDrawingCache on the next line frees the cache bitmap.
            cacheBitmap = Bitmap.createBitmap(bitmap);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(viewWillNotCacheDrawing);
            view.setDrawingCacheBackgroundColor(viewCacheBackgroundColor);
        }
        if (cacheBitmap == null)
            return;
        int[] screenCoords = screenLocation;
        dragView.getLocationOnScreen(screenCoords);
        touchX = screenCoords[0];
        touchY = screenCoords[1];
        int offsetX = touchX;
        int offsetY = touchY;
        int width = cacheBitmap.getWidth();
        int height = cacheBitmap.getHeight();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Grab offset is the press point minus the view's screen position. Example: a view at
        // (100, 400) pressed at (130, 420) gives (30, 20), so the shadow keeps that point of the
        // view under the finger.
        int dragOffsetX = (int) downX - offsetX;
        int dragOffsetY = (int) downY - offsetY;
        this.offsetX = downX - offsetX;
        this.offsetY = downY - offsetY;
        dragging = true;
        this.dragCallback = viewAction;
        this.dragData = dragData;
        vibrator.vibrate(35);
        dragShadow = new DragShadow(context, cacheBitmap, dragOffsetX, dragOffsetY, 0, 0, width, height);
        dragShadow.show(null, (int) downX, (int) downY);
        cacheBitmap.recycle();
        // After this the entry is out of the host, and only drop puts it back through
        // addDroppedItem.
        if (drawingCache == 0 && !(boolean) view.getTag(R.id.task_box)) {
            Course scheduleEntry = (Course) view.getTag(R.id.entry_data);
            host.liftEntry(scheduleEntry);
            view.setVisibility(View.GONE);
        }
        this.host.showTrash();
    }

    /**
     * When indicators are on, this must run before a drag, since moves and drops use the views it
     * makes without null checks. It does nothing when indicators are off. In fade mode it adds
     * seven hidden views, so older indicators can fade while the next one shows.
     */
    public final void setIndicatorContainer(RelativeLayout relativeLayout) {
        if (indicatorsEnabled) {
            container = relativeLayout;
            if (fadeIndicators) {
                indicatorViews = new ArrayList();

                for (int i = 0; i < 7; i++) {
                    View view = new View(context);
                    view.setBackgroundResource(R.drawable.indicator);
                    view.setVisibility(View.GONE);
                    view.bringToFront();
                    container.addView(view);
                    indicatorViews.add(view);
                }
            } else {
                singleIndicator = new View(context);
                singleIndicator.setBackgroundResource(R.drawable.indicator);
                singleIndicator.setVisibility(View.GONE);
                singleIndicator.bringToFront();
                container.addView(singleIndicator);
            }
        }
    }

    /**
     * Order matters: the first target added sets the scroll and cancel zones, and later ones win
     * hit tests. At least one must exist before handleDragEvent sees an active drag, since it
     * reads index 0.
     */
    public final void addDropTarget(DropTarget dropTarget)
    {
        this.dropTargets.add(dropTarget);
    }

    public final boolean isDragging() {
        return this.dragging;
    }

    /**
     * Watches the touch stream before a drag starts. It records the down point that startDrag uses
     * for the grab offset and returns whether a drag is active. Like handleDragEvent, it drops
     * on ACTION_CANCEL as well as ACTION_UP.
     */
    public final boolean handleTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Display metrics are refreshed on each press so clamping follows
        // the current screen size, for example after rotation.
        if (action == MotionEvent.ACTION_DOWN) {
            WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(this.displayMetrics);
        }
        this.touchX = clamp((int) motionEvent.getRawX(), 0, this.displayMetrics.widthPixels);
        this.touchY = clamp((int) motionEvent.getRawY(), 0, this.displayMetrics.heightPixels);
        switch (action) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (this.dragging) {
                    drop(this.touchX, this.touchY);
                }
                resetDrag();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.downX = this.touchX;
                this.downY = this.touchY;
                // Forgetting the target on each press means the first move of a drag never counts
                // as a change of target.
                this.lastTarget = null;
                break;
            }
            default:
                break;
        }
        return this.dragging;
    }

    public final boolean onDragEvent(View listView, int position) {
        return false;
    }

    /**
     * Returns false and does nothing when no drag is active; otherwise it handles the event and
     * returns true so the caller treats it as consumed.
     */
    public final boolean handleDragEvent(MotionEvent motionEvent) {
        if (!this.dragging) {
            return false;
        } else {
            // Scroll and trash zones are computed lazily from the first drop target's bounds.
            if (this.topScrollZone == null) {
                // Example with an 80-pixel zone, a target at screen y 200 that is 1600 tall, and
                // bottomBarHeight 120: the top zone spans 200 to 280, the bottom zone 1600 to
                // 1800, and the cancel zone 1720 to 1800. The cancel zone lies inside the bottom
                // zone and is checked first, so there the item goes to the trash instead of
                // scrolling. The zones are built once per controller and never recomputed.
                this.scrollZoneHeight = ScheduleView.dpToPx(this.scrollZoneDp, this.context);
                int[] dropTargetLocation = new int[2];
                ((DropTarget) this.dropTargets.get(0)).getLocationOnScreen(dropTargetLocation);
                int height = ((View) this.dropTargets.get(0)).getHeight();
                int width = ((View) this.dropTargets.get(0)).getWidth();
                this.topScrollZone = new Rect(dropTargetLocation[0], dropTargetLocation[1], dropTargetLocation[0] + width, dropTargetLocation[1] + this.scrollZoneHeight);
                this.bottomScrollZone = new Rect(dropTargetLocation[0], dropTargetLocation[1] + height - this.host.bottomBarHeight - this.scrollZoneHeight, dropTargetLocation[0] + width, dropTargetLocation[1] + height);
                this.cancelZone = new Rect(dropTargetLocation[0], dropTargetLocation[1] + height - this.scrollZoneHeight, dropTargetLocation[0] + width, dropTargetLocation[1] + height);
            }
            int action = motionEvent.getAction();
            this.touchX = clamp((int) motionEvent.getRawX(), 0, this.displayMetrics.widthPixels);
            this.touchY = clamp((int) motionEvent.getRawY(), 0, this.displayMetrics.heightPixels);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    this.downX = this.touchX;
                    this.downY = this.touchY;
                    break;
                }
                // A cancel drops as well: startDrag took the lesson out, and only a drop puts it back.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (this.dragging) {
                        drop(this.touchX, this.touchY);
                    }
                    this.resetDrag();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // The shadow follows the unclamped raw point, while the hit tests below use
                    // the clamped touchX and touchY.
                    int touchX = (int) motionEvent.getRawX();
                    int touchY = (int) motionEvent.getRawY();
                    dragShadow.moveTo(touchX, touchY);

                    int[] screenLocation = this.screenLocation;
                    touchX = this.touchX;
                    touchY = this.touchY;
                    // Fills screenLocation with the target-relative point that getItemBounds reads
                    // below.
                    DropTarget dropTarget = this.findDropTargetAt(touchX, touchY, screenLocation);

                    boolean inCancelZone = false;
                    if (this.cancelZone.contains(this.touchX, this.touchY)) {
                        inCancelZone = true;
                    }
                    if (inCancelZone) {
                        this.host.highlightTrash();
                        if (indicatorsEnabled && !fadeIndicators)
                            singleIndicator.setVisibility(View.GONE);
                        this.dragShadow.applyHighlightFilter();
                        scrollingUp = false;
                        scrollingDown = false;
                    } else {
                        boolean isBox = (boolean) dragView.getTag(R.id.task_box);
                        Course scheduleEntry = (Course) dragView.getTag(R.id.entry_data);
                        // getItemBounds returns null where the entry fits no slot; the branches
                        // below handle a new slot, no slot, and the same slot as before.
                        Rect rect = this.host.getItemBounds(this.screenLocation[0], this.screenLocation[1], scheduleEntry, isBox);
                        if (rect != null && (this.lastRect == null || !this.lastRect.equals(rect))) {

                            if (indicatorsEnabled) {
                                if (fadeIndicators) {
                                    // Example: indicatorIndex 6 becomes 7, so view 6 fades if
                                    // showing and view 0 is placed at the new slot.
                                    indicatorIndex += 1;
                                    View indicatorView = (View) indicatorViews.get((indicatorIndex - 1) % 7);
                                    if (indicatorView.getVisibility() == View.VISIBLE)
                                        (new IndicatorFadeTask(this, indicatorView, container)).execute(new Void[0]);
                                    RelativeLayout.LayoutParams layoutParams;
                                    indicatorView = (View) indicatorViews.get(indicatorIndex % 7);
                                    // Restores full alpha, since an earlier fade may have left
                                    // this ring view faded.
                                    indicatorView.getBackground().setAlpha(255);
                                    // The margins put the indicator at the slot's left and top
                                    // inside the container, sized to the slot.
                                    layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    layoutParams.leftMargin = rect.left;
                                    layoutParams.topMargin = rect.top;
                                    indicatorView.setVisibility(View.VISIBLE);
                                    indicatorView.bringToFront();
                                    indicatorView.setLayoutParams(layoutParams);
                                } else {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    layoutParams.leftMargin = rect.left;
                                    layoutParams.topMargin = rect.top;
                                    singleIndicator.setVisibility(View.VISIBLE);
                                    singleIndicator.bringToFront();
                                    singleIndicator.setLayoutParams(layoutParams);
                                }
                            }
                            this.dragShadow.clearFilter();
                        } else if (rect == null) {
                            if (indicatorsEnabled) {
                                if (fadeIndicators) {
                                    View view = (View) indicatorViews.get(indicatorIndex % 7);
                                    if (view.getVisibility() == View.VISIBLE) {
                                        (new IndicatorFadeTask(this, view, container)).execute(new Void[0]);
                                    }
                                } else {
                                    singleIndicator.setVisibility(View.GONE);
                                }
                            }
                            // Dimming marks a point where the entry cannot be placed.
                            dragShadow.applyDimFilter();
                        } else {
                            dragShadow.clearFilter();
                        }
                        this.lastRect = rect;
                        this.host.clearTrashHighlight();
                        // Scrolling starts only on entering a zone, when its flag turns true, so
                        // each entry starts one AutoScrollTask chain: the first step after 400 ms,
                        // then one every 50 ms. Outside both zones the flags are cleared and the
                        // chain stops at its next run.
                        if (this.topScrollZone.contains(this.touchX, this.touchY)) {
                            if (!this.scrollingUp) {
                                this.scrollingUp = true;
                                this.scrollingDown = false;
                                this.scheduleAutoScroll(400, false);
                            }
                        } else if (this.bottomScrollZone.contains(this.touchX, this.touchY)) {
                            if (!this.scrollingDown) {
                                this.scrollingDown = true;
                                this.scrollingUp = false;
                                this.scheduleAutoScroll(400, true);
                            }
                        } else {
                            this.scrollingUp = false;
                            this.scrollingDown = false;
                        }
                    }
                    // Moving straight from one target to another hides every indicator; entering a
                    // target from outside all targets hides nothing.
                    if (dropTarget != null) {
                        if (this.lastTarget != dropTarget) {
                            if (this.lastTarget != null) {
                                if (indicatorsEnabled) {
                                    if (fadeIndicators) {
                                        Iterator iterator = indicatorViews.iterator();
                                        while (iterator.hasNext()) {
                                            View view = (View) iterator.next();
                                            view.setVisibility(View.GONE);
                                        }
                                    } else {
                                        singleIndicator.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    this.lastTarget = dropTarget;
                    break;

                }
                default:
                    break;
            }



            return true;
        }
    }
}
