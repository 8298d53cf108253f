// Stand-in for the support library's FragmentActivity: one fragment manager, which gets the context items, activity results and resume of this activity for its fragments.
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.m;
import android.view.MenuItem;

public class b extends Activity {
	private final m fragments = new m(this);

	public m d() {
		return fragments;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return fragments.dispatchContextItemSelected(item) || super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!fragments.dispatchActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		fragments.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fragments.dispatchPause();
	}
}
