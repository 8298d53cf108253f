/*
 * Tests for sending newspaper entries from NewspaperActivity, for the offline queue, and for
 * resending that queue the way AppService does. The server from SubstitutionPlanTest runs once for
 * the class, and each entry it accepts becomes one line in newspaper.txt inside that test's
 * folder. AsyncTasks run inline, so a submit or resend has finished once the main looper is idled.
 * The stored queue is read back through ScheduleStore.loadNewspaper.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Newspaper: submit, offline queue and the background service's re-send against the school-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperTest {
	Application app;
	File received;

	@BeforeClass
	public static void startServer() throws IOException {
		SubstitutionPlanTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		SubstitutionPlanTest.stopServer();
	}

	@Before
	public void setUp() {
		// The inline executor runs background tasks on the calling thread, which keeps network
		// results deterministic.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app = RuntimeEnvironment.getApplication();
		received = new File(SubstitutionPlanTest.folder, "newspaper.txt");
		// Deleting the received file means each test starts with nothing received from earlier
		// tests.
		received.delete();
	}

	NewspaperActivity open() {
		return Robolectric.buildActivity(NewspaperActivity.class, new Intent(app, NewspaperActivity.class)).setup().get();
	}

	/** Types text, picks the kind and submits it from a new screen, which then closes. */
	void submit(String text, int kind) {
		NewspaperActivity a = open();
		a.contentField.setText(text);
		((Spinner) a.findViewById(R.id.spinner_scope)).setSelection(kind);
		shadowOf(a).clickMenuItem(R.id.action_submit);
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog is closed and the screen finishes whether the entry was sent or
		// queued.
		assertFalse(a.progressDialog.isShowing());
		assertTrue(a.isFinishing());
	}

	List<String> serverGot() throws IOException {
		// A missing file means the server received nothing, and the result is an empty list.
		return received.exists() ? Files.readAllLines(received.toPath()) : new ArrayList<String>();
	}

	/** What AppService.onStartCommand does after the access code: re-send the queue. */
	void serviceRun() {
		// The service is created but not started; the store and client are set by hand, as
		// onStartCommand would set them.
		AppService service = Robolectric.buildService(AppService.class).create().get();
		service.store = new ScheduleStore(service);
		service.serverClient = new ServerClient(service);
		new SendQueuedNewspaperTask(service).execute(new ArrayList[] { service.store.loadNewspaper() });
	}

	@Test
	public void submitSendsTheEntryAndCloses() throws IOException {
		submit("Grüße; an alle\nZeile 2", 1);
		assertEquals(app.getString(R.string.newspaper_sent), ShadowToast.getTextOfLatestToast());
		// A semicolon becomes "_semicolon_" and a newline becomes "_newline_"; then the encoding
		// string and ";" with the kind index are appended. For example "Grüße; an alle\nZeile 2"
		// with kind 1 becomes "Grüße_semicolon_ an alle_newline_Zeile 2" + encoding + ";1".
		assertEquals(Arrays.asList("Grüße_semicolon_ an alle_newline_Zeile 2" + app.getString(R.string.encoding) + ";1"), serverGot());
		assertEquals(0, new ScheduleStore(app).loadNewspaper().size());
	}

	@Test
	public void offlineEntriesAreQueuedAndTheServiceResendsThemUnchanged() throws IOException {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored; a null active network counts as
		// offline.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		submit("Straßenfest; Öffnungszeiten\nab 9 Uhr", 0);
		assertEquals(app.getString(R.string.newspaper_queued), ShadowToast.getTextOfLatestToast());
		submit("Zitat: Äpfel & Birnen", 2);
		assertEquals(2, new ScheduleStore(app).loadNewspaper().size());
		serviceRun();
		// A resend while still offline leaves both entries in the queue.
		assertEquals(2, new ScheduleStore(app).loadNewspaper().size());

		shadowOf(cm).setActiveNetworkInfo(network);
		serviceRun();
		String suffix = app.getString(R.string.encoding);
		// Entries are sent in the order they were queued, with the same escaping as a direct send.
		assertEquals(Arrays.asList("Straßenfest_semicolon_ Öffnungszeiten_newline_ab 9 Uhr" + suffix + ";0", "Zitat: Äpfel & Birnen" + suffix + ";2"), serverGot());
		assertEquals(0, new ScheduleStore(app).loadNewspaper().size());
	}

	@Test
	public void anEntryTheServerCannotTakeStaysQueuedUntilItDoes() throws IOException {
		// With a folder in place of the file, the server cannot take the entry, so it stays queued
		// even through a resend.
		received.mkdir();
		submit("Leserbrief", 2);
		assertEquals(app.getString(R.string.newspaper_queued), ShadowToast.getTextOfLatestToast());
		serviceRun();
		assertEquals(1, new ScheduleStore(app).loadNewspaper().size());

		received.delete();
		serviceRun();
		assertEquals(Arrays.asList("Leserbrief" + app.getString(R.string.encoding) + ";2"), serverGot());
		assertEquals(0, new ScheduleStore(app).loadNewspaper().size());
	}

	@Test
	public void leavingWithUnsentTextAsksFirst() {
		NewspaperActivity a = open();
		a.contentField.setText("Entwurf");
		// Leaving with text asks first: the negative button keeps the screen open and the positive
		// button closes it.
		shadowOf(a).clickMenuItem(android.R.id.home);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dialog_dismiss_newspaper), shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		shadowOf(a).clickMenuItem(android.R.id.home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());

		// With no text, the screen closes at once without a dialog.
		a = open();
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
	}
}
