// Stand-in for the support library's FragmentManager: knows its host activity and the fragments added to it, and passes the host's events on to them.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.ArrayList;

public class m {
	private final Activity host;
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/** The fragment that started an activity for a result, see Fragment.a(Intent, int). */
	Fragment resultFragment;
	private boolean resumed;

	public m(Activity host) {
		this.host = host;
	}

	/** Attaches f to the host, adds its view to container and resumes it when the host is resumed. */
	public void add(Fragment f, ViewGroup container) {
		f.host = host;
		f.fragmentManager = this;
		fragments.add(f);
		f.view = f.a(host.getLayoutInflater());
		container.addView(f.view);
		if (resumed) {
			f.m();
		}
	}

	/** Takes f and its view out again. */
	public void remove(Fragment f, ViewGroup container) {
		fragments.remove(f);
		container.removeView(f.view);
		f.view = null;
	}

	public boolean dispatchContextItemSelected(MenuItem item) {
		for (Fragment f : new ArrayList<Fragment>(fragments)) {
			if (f.a(item)) {
				return true;
			}
		}
		return false;
	}

	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment f = resultFragment;
		if (f == null) {
			return false;
		}
		resultFragment = null;
		f.a(requestCode, resultCode, data);
		return true;
	}

	public void dispatchResume() {
		resumed = true;
		for (Fragment f : new ArrayList<Fragment>(fragments)) {
			if (f.view != null) {
				f.m();
			}
		}
	}

	public void dispatchPause() {
		resumed = false;
	}
}
