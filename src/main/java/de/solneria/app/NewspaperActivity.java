/*
 * Lets the user type and submit a newspaper text. The submit item shows a cancelable progress
 * dialog and starts SaveNewspaperTask. Any other menu item, or the back key, goes through the
 * overridden finish: with unsaved, non-empty text it asks before closing. NewspaperDialogListener
 * can then close the screen through finishWithoutPrompt. markSaved sets the flag that turns the
 * prompt off.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

public class NewspaperActivity extends com.a.a.a.a {

	private static final String tag = NewspaperActivity.class.getSimpleName();
	EditText contentField;
	Spinner spinner;
	public ProgressDialog progressDialog;

	private AlertDialog dialog;

	/**
	 * Once saved is true, finish closes the screen without asking, whatever the field contains.
	 */
	static void markSaved(NewspaperActivity activity, boolean saved) {
		activity.saved = saved;
	}

	/**
	 * Closes the activity without asking about unsaved text.
	 */
	static void finishWithoutPrompt(NewspaperActivity activity) {
		// Goes through finishDirectly, which calls the inherited finish and so skips the
		// unsaved-text check.
		activity.finishDirectly();
	}

	@Override
	public void finish() {

		// An empty field counts as nothing to lose, so it never triggers the prompt.
		boolean unsavedData = !saved && contentField.getText().toString().length() != 0;
		if (unsavedData) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_dismiss_newspaper));
			builder.setPositiveButton(getString(R.string.dialog_yes),
					new NewspaperDialogListener(this));
			builder.setNegativeButton(getString(R.string.dialog_no), null);
			dialog = builder.create();
			dialog.show();
		} else {
			super.finish();
		}
	}

	boolean saved = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_newspaper, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_submit) {
			progressDialog = ProgressDialog.show(this,
					getString(R.string.newspaper_dialog_title),
					getString(R.string.newspaper_dialog_message), true, true);

			// The progress dialog stays in the public progressDialog field while the task runs.
			new SaveNewspaperTask(this).execute(new android.app.Activity[]{this});
		} else {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// The layout is inflated on every resume, and setContentView replaces the views. So
		// contentField and spinner are looked up again each time.
		setContentView(R.layout.activity_newspaper);

		contentField = (EditText) this.findViewById(R.id.field_content);
		this.spinner = (Spinner) this.findViewById(R.id.spinner_scope);

	}
	
	@Override
	public void onStart() {
		super.onStart();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(); 
	}

	private void finishDirectly() {
		super.finish();
	}

}
