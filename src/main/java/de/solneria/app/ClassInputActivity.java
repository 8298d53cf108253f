package de.solneria.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Activity to enter new classes or edit existing ones.
 */
public class ClassInputActivity extends com.a.a.a.a {
	
	@SuppressWarnings("unused")
	private static final String TAG = ClassInputActivity.class.getSimpleName();

	private EditText nameInput;
	
	private EditText codeInput;
	
	View colorButton;
	
	int color = Color.WHITE;
	
	Dialog dialog;
	
	private int requestCode;
	
	// This is only used to check for duplicates. When the class is renamed, the original
	// code has to be stored here so it won't show up as a duplicate when saved with the
	// same code.
	private String originalCode;
	
	// Our access for checking for duplicates. Is null if the stored classes could not
	// be loaded.
	private ScheduleStore store;
	
	private boolean addAnother = false;

	@Override
	public void onCreate(Bundle savebundle) {
		super.onCreate(savebundle);
		
		// When loading fails the store stays null, so validateInput skips the duplicate check and
		// the class can still be saved.
		store = new ScheduleStore(this);
		try {
			store.loadClasses();
		} catch (InputFormatException e) {
			store = null;
		}
		
		// Instantiate create subject screen
		setContentView(R.layout.create_subject);
		nameInput = (EditText) findViewById(R.id.edit_class_subject_name);
		codeInput = (EditText) findViewById(R.id.edit_class_subject_code);
		colorButton = findViewById(R.id.color_button);
		// The casts to GradientDrawable below rely on this background resource. Another drawable
		// type would throw ClassCastException.
		colorButton.setBackgroundResource(R.drawable.color_button);
		
		// The key "color" must match onSaveInstanceState. The EditText fields restore their own
		// text.
		if (savebundle != null) {
			color = savebundle.getInt("color", Color.WHITE);
		}
		((GradientDrawable) colorButton.getBackground()).setColor(color);
		
		Intent caller = getIntent();
		// This is -1 when the extra is missing. Only 10 means edit mode; any other value, such as
		// 20 or -1, means create.
		requestCode = caller.getIntExtra("requestCode", -1);
		
		// If we're in edit mode set the elements to match the old ones
		if (requestCode == 10) {
			setTitle(R.string.rename_title);
			nameInput.setText(caller.getStringExtra("fullName"));
			originalCode = caller.getStringExtra("code");
			codeInput.setText(originalCode);
			// In edit mode the color passed in the intent is used unless one was restored from
			// savebundle.
			if (savebundle == null) {
				color = caller.getIntExtra("color", Color.WHITE);
				((GradientDrawable) colorButton.getBackground()).setColor(color);
			}
		}
		
		colorButton.setOnClickListener(new ColorGridClickListener(this));
	}
	
	/**
	 * Checks all input fields for valid data. A field is valid if it is not empty and
	 * does not contain ';'. The code must not already be used by another class.
	 * @return  true if validation succeeded or false if not
	 */
	@SuppressLint("ShowToast")
	private boolean validateInput(){
		 // Check for empty name
        if ((nameInput.getText().toString() == null) || (nameInput.getText().toString().length() == 0)) {
        	// The checks run in order and stop at the first failure, so only one toast is shown.
        	Toast.makeText(this, getString(R.string.subject_name_empty), Toast.LENGTH_SHORT).show();
        	return false;
        // Check for empty code
        } else if ((codeInput.getText().toString() == null) || (codeInput.getText().toString().length() == 0)) {
        	Toast.makeText(this, getString(R.string.subject_code_empty), Toast.LENGTH_SHORT).show();
        	return false;
        // Check for ';' in name or code
        } else if ((nameInput.getText().toString().contains(";")) || (codeInput.getText().toString().contains(";"))) {
        	Toast.makeText(this, getString(R.string.str_invalid_token), Toast.LENGTH_SHORT).show();
        	return false;
        } else if (store != null) {
        	// Check for code duplicates
        	for (Object item : store.classList) {
        		// Codes are compared ignoring case. A class whose code equals originalCode,
        		// ignoring case, never counts as a duplicate. For example, renaming "MA" to "ma"
        		// passes, while a new class "Ma" is rejected if "MA" exists.
        		Course entry = (Course) item;
        		if ((entry.key.equalsIgnoreCase(codeInput.getText().toString())) && ((originalCode == null) || (!originalCode.equalsIgnoreCase(codeInput.getText().toString())))) {
        			Toast.makeText(this, String.format(getString(R.string.duplicate_subject_name), entry.title), Toast.LENGTH_SHORT).show();
        			return false;
        		}
        	}
        }
        return true;
	}
	
	@Override
	public void finish() {
		// For a new class these extras are absent, so a null old value matches an empty field.
		Intent caller = getIntent();
		String oldFullName = caller.getStringExtra("fullName");
        String oldCode = caller.getStringExtra("code");
        int oldColor = caller.getIntExtra("color", Color.WHITE);
        String fullName = nameInput.getText().toString();
        String code = codeInput.getText().toString();
        int color = this.color;
        
        // This is true when nothing was typed for a new class or nothing was edited. The screen
        // then closes without validation.
        boolean unchanged =
        		// Compare with the values this activity was started with
				(((oldFullName == null) && (fullName.length() == 0)) || ((oldFullName != null) && (oldFullName.equals(fullName)))) &&
        		(((oldCode == null) && (code.length() == 0)) || ((oldCode != null) && (oldCode.equals(code)))) &&
				(oldColor == color);
        if (!unchanged) {
        	// If validation fails, super.finish is not called, so back or home leaves the user on
        	// this screen.
        	if (validateInput()) {
        		// If we're editing we have to send the information back
        		if (requestCode == 10) {
            		Intent intent = new Intent();
            		intent.putExtra("fullName", nameInput.getText().toString());
            		intent.putExtra("code", codeInput.getText().toString());
            		intent.putExtra("color", this.color);
            		// The room is always returned empty, and ClassListActivity builds the saved
            		// entry with it.
            		intent.putExtra("room", "");
            		setResult(RESULT_OK, intent);
            		Toast.makeText(this, getString(R.string.class_changed), Toast.LENGTH_SHORT).show();
        		} else {
        			// A new class is saved straight to the store here rather than returned as a
        			// result.
        			Course entry = new Course(nameInput.getText().toString(), codeInput.getText().toString(), "", "", 0, 0, 6, this.color);
        			ScheduleStore store = new ScheduleStore(getBaseContext());
        			store.saveClass(entry);
        			Toast.makeText(this, getString(R.string.class_added), Toast.LENGTH_SHORT).show();
        		}
        		if (AnalyticsConsent.isGiven(this)) {
        			com.google.a.a.a.o.a((Context) this).a(com.google.connection.Q.a("ui_action", "class_added", null, null).a());
        		}
            	// This calls super.finish, not finish, so the override is not re-entered.
            	super.finish();
            	if (addAnother) {
            		// No requestCode extra is passed, so the new screen opens in create mode.
            		Intent intent = new Intent(this, ClassInputActivity.class);
            		startActivity(intent);
            	}
            }
        } else {
        	// Editing with no changes closes silently.
        	if (requestCode != 10) {
				Toast.makeText(this, getString(R.string.class_creation_cancelled), Toast.LENGTH_SHORT).show();
			}
            super.finish();
            if (addAnother) {
        		Intent intent = new Intent(this, ClassInputActivity.class);
        		startActivity(intent);
        	}
        }
	}
	
	/**
	 * Initialize toolbar options menu.
	 * @param menu  activity toolbar
	 * @return menu shown activity toolbar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		if (requestCode != 10) {
			menuInflater.inflate(R.menu.create_subject_menu, menu);
		} else {
			menuInflater.inflate(R.menu.rename_subject_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@SuppressLint("ShowToast")
	@Override
	public boolean onOptionsItemSelected(MenuItem m) {
		if (m.getItemId() == R.id.save_and_add) {
			// The flag must be set before finish, which opens a new create screen only after a
			// successful save.
			addAnother = true;
			finish();
		} else if (m.getItemId() == R.id.cancel) {
			// This bypasses the finish override, so nothing is validated or saved.
			super.finish();
			if (requestCode == 10) {
				Toast.makeText(this, getString(R.string.class_changes_discarded), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.class_creation_cancelled), Toast.LENGTH_SHORT).show();
			}
		} else if (m.getItemId() == R.id.help) {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("layout", R.layout.help_create_subject);
			startActivity(intent);
		} else {
			// Any other item, such as home, goes through finish, which saves if something changed.
			finish();
		}
		return super.onOptionsItemSelected(m);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savebundle) {
		super.onSaveInstanceState(savebundle);
		
		savebundle.putInt("color", color);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed so it does not outlive the activity window.
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
	}
}
