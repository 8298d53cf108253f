/*
 * Shows three days of substitution plans in a ViewPager coupled to SwipeyTabs, backed by a
 * ScheduleStore. On every resume, and in refreshSubstitutionPlans, the store is loaded, matched to
 * the user's grade, sorted and then filtered with filterSetting. Tab labels come from the pager
 * adapter, with tabTitles as fallback. The options menu opens filter and sort pickers, starts
 * SubPlanRefreshTask behind a progress dialog, opens the current tab's web view or plan context,
 * or shows help. On first use a grade dialog appears, and upper-grade users get a one-time
 * notification hint.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.GregorianCalendar;

/** Stellt den Vertretungsplan mit drei Tagen in Tabs dar */
public class SubstitutionPlanActivity extends com.a.a.a.b {
    static final String TAG = SubstitutionPlanActivity.class.getSimpleName();
    /** Verwaltet die ViewPager-Pages */
    public SubPlanPagerAdapter pagerAdapter;
    /** ViewPager-Element, benutzt für das Umschalten der drei Seiten des Vertretungsplans */
    public ViewPager viewPager;
    /** Titel der drei Seiten (Fallback, falls kein Datum für den jeweiligen Plan verfügbar ist) */
    public String[] tabTitles = new String[3];
    /** Aus dem Menü geöffneter Auswahl- oder Hinweisdialog */
    AlertDialog adl;
    /** Tab-Anzeige, mit dem ViewPager gekoppelt */
    private SwipeyTabs tabs;
    /** Aktuelle Filtereinstellung */
    public int filterSetting;
    /** Gerade angezeigter Dialog (Stufenwahl, Ladefortschritt, Hinweis) */
    public Dialog dialog;
    /** Datenspeicher für die Vertretungspläne */
    public ScheduleStore plan;
    /** Heutiges Datum, gestern und morgen */
    GregorianCalendar today, yesterday, tomorrow;
    /** Arbeit mit relativen Zeitangaben */
    boolean relativeTimeSpec;

    /**
     * The store exists from construction, so onResume and the static helpers can use plan
     * directly.
     */
    public SubstitutionPlanActivity() {
    	plan = new ScheduleStore(this);
    }

    /** Zeigt einmalig den Hinweis auf die Vertretungsplan-Benachrichtigungen an */
    static void showNotificationHint(SubstitutionPlanActivity activity) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    	if(!prefs.getBoolean("sub_plan_notification_hint_shown", false)
    			&& SubstitutionEntry.isUpperGrade(prefs.getInt("grade", -1))) {
    		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
    		dlg.setTitle(activity.getString(2131231013));
    		dlg.setMessage(activity.getString(2131231012));
    		dlg.setPositiveButton(activity.getString(R.string.accept), new NoOpDialogListener(activity));
    		activity.dialog = dlg.show();
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putBoolean("sub_plan_notification_hint_shown", true);
    		editor.commit();
    	}
    }

    /** Lädt die Vertretungspläne nach einer Stufenänderung neu, aktualisiert Seiten und Tabs */
    static void refreshSubstitutionPlans(SubstitutionPlanActivity activity) {
    	// This follows the same load, mark, sort and filter order as onResume, so both paths give
    	// the same view of the data.
    	activity.plan.loadSubstitutionPlans();
    	activity.plan.markGradeMatches();
    	activity.plan.sortSubstitutionPlans();
    	activity.plan.filterSubstitutionPlans(activity.filterSetting);
    	// The pages are refreshed before the tab labels are rebuilt; a null label falls back to
    	// tabTitles.
    	activity.pagerAdapter.notifyDataSetChanged();
    	for(int i = 0; i < 3; i++) {
    		String label = activity.pagerAdapter.getTabTitle(i);
    		activity.pagerAdapter.tabViews[i].setText((label != null) ? label : activity.tabTitles[i]);
    	}
    	showNotificationHint(activity);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// super.onCreate, which restores saved state, runs inside the try, so a
    	// BadParcelableException is caught and the remaining setup steps are skipped.
    	try {
    		super.onCreate(savedInstanceState);
    		// Fallback labels for pages 0 to 2, used in onResume when getTabTitle returns null.
    		tabTitles[0] = getString(R.string.ytag);
    		tabTitles[1] = getString(R.string.ttag);
    		tabTitles[2] = getString(R.string.otag);
    	
    		setContentView(R.layout.activity_subplan);
    		viewPager = (ViewPager) findViewById(R.id.subpage_views);
    		tabs = (SwipeyTabs) findViewById(R.id.subpages_tabs);
    		pagerAdapter = new SubPlanPagerAdapter(this, this, getSupportFragmentManager());
    		viewPager.setAdapter(pagerAdapter);
    		tabs.setAdapter(pagerAdapter);
    		// Tabs an den ViewPager koppeln
    		viewPager.setOnPageChangeListener(tabs);
    		// Aktuelles Datum wird verwendet, um heutigen Tab heraus zu finden
    		int index = pagerAdapter.getTodayPosition();
    		// A position outside 0..2 falls back to the middle page.
    		if(index < 0 || index >= 3)
    			index = 1;
    		viewPager.setCurrentItem(index);
    		// Sicherstellen, dass Stufe / Klasse angegeben wurde
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    		// -1 means no grade has been stored yet. The save listener or the reset listener
    		// handles the user's answer.
    		if(prefs.getInt("grade", -1) == -1) { // Noch keine Stufe eingegeben
    			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
    			dlg.setTitle(getString(R.string.grade_title));
    			dlg.setMessage(getString(R.string.grade_message));
    			View tray = getLayoutInflater().inflate(R.layout.grade_tray, null);
    			dlg.setView(tray);
    			dlg.setPositiveButton(getString(R.string.accept), new GradeSaveListener(this, prefs));
    			dlg.setNegativeButton(getString(R.string.reject), new GradeResetListener(this, prefs) );
    			dialog = dlg.show();
    		}
    	} catch(BadParcelableException ble) {
    		// Nicht lesbarer gespeicherter Zustand wird ignoriert
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.substitutions, menu);
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == R.id.subplan_filter) {
    		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
    		dlg.setTitle(R.string.subplan_menu_filter_title);
    		dlg.setItems(R.array.subplan_filter, new FilterClickListener(this) );
    		adl = dlg.create();
    		adl.show();
    	} else if(item.getItemId() == R.id.subplan_refresh) {
    		// The progress dialog is indeterminate and cancelable. Keeping it in dialog lets
    		// onPause dismiss it while the refresh task runs.
    		dialog = ProgressDialog.show(this, getString(2131230925),
    				getString(R.string.loading_subplan_text), true, true);
    		new SubPlanRefreshTask(this).execute(new Context[] { this });
    	} else if(item.getItemId() == R.id.subplan_sort) {
    		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
    		dlg.setTitle(R.string.subplan_menu_sort_title);
    		dlg.setItems(R.array.sort_options, new SortClickListener(this) );
    		adl = dlg.create();
    		adl.show();
    	} else if(item.getItemId() == R.id.subplan_probe) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		// The tab's page number is passed 1-based, so the first tab sends 1.
    		intent.setData(Uri.parse("http://www.subplan.example/query?version=" + (tabs.currentPage + 1)));
    		startActivity(intent);
    		// The UI-action event is sent only when analytics consent is given.
    		if (AnalyticsConsent.isGiven(this)) {
    			com.google.a.a.a.o.a((Context) this)
    					.a(com.google.connection.Q.a("ui_action", "sub_plan_show_html", null, null).a());
    		}
    	} else if(item.getItemId() == R.id.subplan_plan_context) {
    		// The plan index comes from the current tab, so the text belongs to the page the user
    		// is viewing. The dialog cannot be cancelled, only closed with its button.
    		String planInfo = plan.substitutionPlans.get(tabs.currentPage).decodeEntities(this);
    		adl = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.subplan_plan_context))
			.setMessage(planInfo)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.accept), new NoOpClickListener(this))
			.show();
    	} else if(item.getItemId() == R.id.show_help) {
    		Intent intent = new Intent(this, HelpActivity.class);
    		intent.putExtra("layout", R.layout.activity_help_subplan);
    		startActivity(intent);
    	} else finish();
    	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Both dialog fields are dismissed, because a picker and a progress or hint dialog can be
    	// open at the same time.
    	if(adl != null && adl.isShowing())
    		adl.dismiss();
    	if(dialog != null && dialog.isShowing())
    		dialog.dismiss();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// The setting and the three dates are recomputed on every resume, so they follow the
    	// current date even after the app was in the background overnight.
    	relativeTimeSpec = prefs.getBoolean("sub_plan_relative_time_spec", false);
    	today = new GregorianCalendar();
    	// Clones keep today unchanged. DAY_OF_YEAR rolls into the next or previous year, so
    	// December 31 plus one gives January 1.
    	tomorrow = (GregorianCalendar) today.clone();
    	tomorrow.add(GregorianCalendar.DAY_OF_YEAR, 1);
    	yesterday = (GregorianCalendar) today.clone();
    	yesterday.add(GregorianCalendar.DAY_OF_YEAR, -1);
    	// Vertretungspläne laden, markieren und sortieren
    	plan.loadSubstitutionPlans();
    	plan.markGradeMatches();
    	plan.sortSubstitutionPlans();
    	// Gespeicherte Filtereinstellung anwenden
    	filterSetting = prefs.getInt("filter_setting", 0);
    	plan.filterSubstitutionPlans(filterSetting);
    	// Screen updaten
    	for(int i = 0; i < 3; i++) {
    		String label = pagerAdapter.getTabTitle(i);
    		pagerAdapter.tabViews[i].setText((label != null) ? label : tabTitles[i]);
    	}
    }

    @Override
    public void onStart() {
    	super.onStart();
    	// The call in onStart and the one in onStop both run only when AnalyticsConsent.isGiven
    	// returns true.
    	if (AnalyticsConsent.isGiven(this)) {
    		com.google.a.a.a.o.a((Context) this).a(this);
    	}
    }

    @Override
    public void onStop() {
    	super.onStop();
    	if (AnalyticsConsent.isGiven(this)) {
    		com.google.a.a.a.o.a((Context) this).a();
    	}
    }
}
