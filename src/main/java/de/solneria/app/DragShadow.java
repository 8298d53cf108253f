package de.solneria.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Floating copy of a view that follows the finger while dragging.
 */
public class DragShadow extends View {
	@SuppressWarnings("unused")
	private static final String TAG = DragShadow.class.getSimpleName();
	
	private Bitmap bitmap;
	
	// Needed for positioning on screen
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	
	private float scale = 1.0f;
	
	// Helper fields for the color filter, so only one filter at a time is applied.
	private Paint paint;
	private boolean highlighted = false;
	private boolean dimmed = false;
	
	// Last window position of the shadow.
	public int windowX;
	public int windowY;
	
	private int grabOffsetX;
	private int grabOffsetY;
	
	/**
	 * Initialize the drag shadow.
	 * @param context  where we're starting up
	 * @param source  where to get the image from
	 * @param x  horizontal position within the view where it was grabbed
	 * @param y  vertical position within the view where it was grabbed
	 * @param left  left edge of the view
	 * @param top  top edge of the view
	 * @param width  width of the view
	 * @param height  height of the view
	 */
	public DragShadow(Context context, Bitmap source, int x, int y, int left, int top, int width, int height) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		Matrix scaleMatrix = new Matrix();
		// The bitmap grows by 10 px in width, with the height scaled by the same factor. For
		// example, width 100 gives factor 1.1 and a 110 px wide shadow.
		float scaleFactor = (width + 10.0f) / width;
		scaleMatrix.setScale(scaleFactor, scaleFactor);
		bitmap = Bitmap.createBitmap(source, left, top, width, height, scaleMatrix, true);
		// The grab point moves by half of the 10 extra pixels.
		grabOffsetX = x + 5;
		grabOffsetY = y + 5;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled on detach, so a shadow cannot be shown again after
		// removeFromWindow.
		bitmap.recycle();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The view is always exactly the bitmap size, ignoring the measure specs.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Scale floating "screenshot".
		float saveScale = scale;
		// Values near 1 skip scaling. For example, scale 0.8 and width 110 translate by 11 px,
		// which keeps the image centered.
		if (saveScale < 0.999f) {
			// Keep the scaled bitmap centered
			float translation = (bitmap.getWidth() - saveScale * bitmap.getWidth()) / 2.0f;
			canvas.translate(translation, (bitmap.getHeight() - saveScale * bitmap.getHeight()) / 2.0f);
            canvas.scale(saveScale, saveScale);
        }
		// paint stays null until a filter method runs, and drawBitmap accepts a null paint.
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}
	
	/**
	 * Applies the dim color filter to this shadow.
	 */
	public final void applyDimFilter() {
		// Only one filter is active at a time, and each filter method clears the other flag.
		if (!dimmed) {
			highlighted = false;
			dimmed = true;
			paint = new Paint();
			PorterDuffColorFilter filter = new PorterDuffColorFilter(0xFFAB0000, PorterDuff.Mode.LIGHTEN);
			paint.setColorFilter(filter);
			invalidate();
		}
	}
	
	/**
	 * Adds this shadow to the window. Use removeFromWindow to hide it again.
	 * @param windowToken  window token
	 * @param touchX  x position of hotspot
	 * @param touchY  y position of hotspot
	 */
	public final void show(IBinder windowToken, int touchX, int touchY) {
		WindowManager.LayoutParams lp;
		
		// The window is placed so the grab point sits under the finger, and it is attached to the
		// window given by the token.
		lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, touchX - grabOffsetX, touchY - grabOffsetY,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		// TOP|LEFT makes x and y offsets from the top-left corner.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.token = windowToken;
		lp.setTitle("DragView");
		layoutParams = lp;

		windowManager.addView(this, lp);
	}
	
	/**
	 * Applies the highlight color filter to this shadow.
	 */
	public final void applyHighlightFilter() {
		if (!highlighted) {
			highlighted = true;
			dimmed = false;
			paint = new Paint();
			PorterDuffColorFilter filter = new PorterDuffColorFilter(0x9FFF3000, PorterDuff.Mode.LIGHTEN);
			paint.setColorFilter(filter);
			invalidate();
		}
	}
	
	/**
	 * Removes any color filter from this shadow.
	 */
	public final void clearFilter() {
		if ((highlighted) || (dimmed)) {
			highlighted = false;
			dimmed = false;
			// A fresh Paint without a color filter replaces the filtered one.
			paint = new Paint();
			invalidate();
		}
	}
	
	/**
	 * This may only be called after show, because layoutParams is null before that. windowX and
	 * windowY receive the new window x and y.
	 */
	final void moveTo(int x, int y) {
		WindowManager.LayoutParams lp = layoutParams;
		lp.x = x - grabOffsetX;
		windowX = lp.x;
		lp.y = y - grabOffsetY;
		windowY = lp.y;
		windowManager.updateViewLayout(this, lp);
	}
	
	final void removeFromWindow() {
		windowManager.removeView(this);
	}

}
