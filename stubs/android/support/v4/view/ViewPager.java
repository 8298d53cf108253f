// Stand-in for the support library's ViewPager: shows one page fragment of its adapter at a time (no swiping) and reports page changes.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private s adapter;
	private OnPageChangeListener listener;
	private int current;
	private Fragment page;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(s adapter) {
		this.adapter = adapter;
		adapter.setPager(this);
		page = adapter.instantiateItem(this, current);
	}

	public void a(int position) {
		if (position != current) {
			adapter.destroyItem(this, page);
			current = position;
			page = adapter.instantiateItem(this, current);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void a(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Called by the adapter's c(): -2 from b() makes the shown page anew. */
	public void dataSetChanged() {
		if (adapter.b() == -2) {
			adapter.destroyItem(this, page);
			page = adapter.instantiateItem(this, current);
		}
	}
}
