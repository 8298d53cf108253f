/*
 * Shows one help page whose layout resource id comes in the layout extra, rendering the HTML held
 * in the tag of its help_text view. When AnalyticsConsent.isGiven returns true, onCreate passes a
 * help_called event carrying the layout id to com.google.a.a.a.o, and onStart and onStop make
 * calls on it as well.
 */
package de.solneria.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

public class HelpActivity extends com.a.a.a.a {
  
  @SuppressWarnings("unused")
  private static final String TAG = HelpActivity.class.getSimpleName();

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Intent intent = getIntent();
    int layout = intent.getIntExtra("layout", -1);
    
    setContentView(layout);
    
    TextView helpTextView = (TextView) findViewById(R.id.help_text);
    // The layout must hold a TextView help_text whose tag is a String, or the cast fails.
    helpTextView.setText(Html.fromHtml((String) helpTextView.getTag()));
    if(AnalyticsConsent.isGiven(this)) {
      com.google.a.a.a.o logEventManager = com.google.a.a.a.o.a((Context) this);
      logEventManager.a(com.google.connection.Q.a("ui_action", "help_called", null, Long.valueOf(layout)).a());
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any menu item, including home, closes the page.
    finish();
    return super.onOptionsItemSelected(item);
  }
  
  public void onStart() {
    super.onStart();
    if(AnalyticsConsent.isGiven(this)) {
      com.google.a.a.a.o.a((Context) this).a(this);
    }
  }
  
  public void onStop() {
    super.onStop();
    if(AnalyticsConsent.isGiven(this)) {
      com.google.a.a.a.o.a((Context) this).a();
    }
  }

}
