// Stand-in for the support library's FragmentPagerAdapter: makes the page fragments of a ViewPager through its fragment manager.
package android.support.v4.app;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public abstract class s {
	private final m fragmentManager;
	private ViewPager pager;

	public s(m fm) {
		fragmentManager = fm;
	}

	/** Number of pages. */
	public abstract int a();

	/** Makes the fragment of a page. */
	public abstract Fragment a(int position);

	/** Position of a shown page after a data change: -1 unchanged, -2 make the page anew. */
	public int b() {
		return -1;
	}

	/** Data changed: the pager makes its page anew when b() asks for it. */
	public void c() {
		if (pager != null) {
			pager.dataSetChanged();
		}
	}

	/** Used by ViewPager.a(s). */
	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	/** Used by ViewPager: makes the fragment of a page and shows it in container. */
	public Fragment instantiateItem(ViewGroup container, int position) {
		Fragment f = a(position);
		fragmentManager.add(f, container);
		return f;
	}

	/** Used by ViewPager: drops a page's fragment and its view. */
	public void destroyItem(ViewGroup container, Fragment f) {
		fragmentManager.remove(f, container);
	}
}
