/*
 * Lists help topics from the help_overview layout and hands clicks on them to
 * HelpOverviewItemListener; any options-menu item closes the screen. onStart and onStop call
 * com.google.a.a.a.o only when AnalyticsConsent.isGiven returns true.
 */
package de.solneria.app;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

public class HelpOverviewActivity extends com.a.a.a.a {
  
  @SuppressWarnings("unused")
  private static final String TAG = HelpOverviewActivity.class.getSimpleName();
  
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help_overview);
    
    ListView topicList = (ListView) findViewById(R.id.topic_list);
    topicList.setOnItemClickListener(new HelpOverviewItemListener(this));
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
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
