/*
 * Shows the homework lists as three swipeable tabs (unfinished, finished, today) that share one
 * ViewPager, adapter and SwipeyTabs strip, with a menu to add, bulk-delete, sort or get help.
 * Homework is loaded from ScheduleStore in onResume and saved back in onPause, so the data is
 * current while the screen is visible and stored before it is left. The dialog opened from the
 * menu is kept in dialog so onPause can dismiss it.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

public class HomeworkActivity extends com.a.a.a.b {
  
  public SwipeyTabs tabs;
  public ViewPager viewPager;
  public HomeworkPagerAdapter pagerAdapter;
  public String[] titles = new String[3];
  /**
   * Shared with the adapter and listeners that receive this activity; loadHomework and
   * saveHomework run on it in onResume and onPause.
   */
  public ScheduleStore dataManager = new ScheduleStore(this);
  private AlertDialog dialog;
  
  @SuppressWarnings("unused")
  private static final String TAG = HomeworkActivity.class.getSimpleName();
  
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      titles[0] = getString(R.string.tab_unfinished);
      titles[1] = getString(R.string.tab_finished);
      titles[2] = getString(R.string.tab_today);
      
      setContentView(R.layout.tab_pager);
      
      viewPager = (ViewPager) findViewById(R.id.TabPager);
      tabs = (SwipeyTabs) findViewById(R.id.tabs);
      // One adapter feeds both the pager and the tab strip, and the tabs listen to page changes,
      // so swiping and the highlighted tab stay in step.
      pagerAdapter = new HomeworkPagerAdapter(this, this, getSupportFragmentManager());
      viewPager.setAdapter(pagerAdapter);
      tabs.setAdapter(pagerAdapter);
      viewPager.setOnPageChangeListener(tabs);
      // Opens on index 1, the finished tab in the titles order.
      viewPager.setCurrentItem(1);
    }
    catch (BadParcelableException b) { }
    
  }
  
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.homework, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == R.id.action_add) {
      Intent intent = new Intent(this, HomeworkInputActivity.class);
      // 30 is none of the codes 40, 50 or 60 that HomeworkInputActivity checks, so it takes its
      // add path, which guesses the subject from the lesson running now.
      intent.putExtra("requestCode", 30);
      startActivity(intent);
    }
    else if(item.getItemId() == R.id.action_delete) {
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      String dialogMessage = getString(R.string.explaination_delete_todos_confirmation);
      // setCancelable(false) lets only the buttons close it; deleting is done by
      // HomeworkDeleteListener on confirm.
      dialogBuilder.setMessage(dialogMessage).setCancelable(false).setPositiveButton(getString(R.string.delet_todos_confirmation_confirm), new HomeworkDeleteListener(this))
      .setNegativeButton(getString(R.string.delet_todos_confirmation_cancel), null);
      
      dialog = dialogBuilder.show();
    }
    else if(item.getItemId() == R.id.action_order) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.dialog_title_sort_homework);
      builder.setItems(R.array.homework_list_sort_criteria, new HomeworkSortListener(this));
      dialog = builder.create();
      dialog.show();
    }
    else if(item.getItemId() == R.id.action_help) {
      Intent intent = new Intent(this, HelpActivity.class);
      intent.putExtra("layout", R.layout.help_homework);
      startActivity(intent);
    }
    else {
      // Any other item, such as home, closes the screen.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
  
  public void onPause() {
    super.onPause();
    dataManager.saveHomework();
    // A dialog still showing is dismissed so it does not outlive the paused screen's window.
    if(dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
  
  public void onResume() {
    super.onResume();
    try {
      dataManager.loadHomework();
    } catch (InputFormatException e) {
      // On a parse error a short toast is shown and the screen keeps what the store holds.
      Toast errorToast = Toast.makeText(this, getString(R.string.parse_error_info), Toast.LENGTH_SHORT);
      errorToast.show();
    }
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
