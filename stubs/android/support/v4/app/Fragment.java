// Stand-in for the support library's Fragment: arguments, page view, resume hook, host activity, activity results and context menu.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

public class Fragment implements View.OnCreateContextMenuListener {
	private Bundle arguments;
	Activity host;
	m fragmentManager;
	View view;

	public void b(Bundle args) {
		arguments = args;
	}

	public Bundle b() {
		return arguments;
	}

	/** Makes this fragment's view; subclasses that show something override it. */
	public View a(LayoutInflater inflater) {
		return null;
	}

	/** Called once the host activity has resumed and this fragment's view exists. */
	public void m() {
	}

	public Activity c() {
		return host;
	}

	/** Receives the result of an activity started with a(Intent, int). */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** Context item of the host; true when this fragment handled it. */
	public boolean a(MenuItem item) {
		return false;
	}

	public void a(Intent intent, int requestCode) {
		fragmentManager.resultFragment = this;
		host.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		host.onCreateContextMenu(menu, v, menuInfo);
	}
}
