package de.solneria.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import example.server.SchoolServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewspaperTest {
	static File folder;
	static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("school").toFile();
		server = new SchoolServer(folder);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void inline() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void explore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NewspaperActivity a = Robolectric.buildActivity(NewspaperActivity.class, new Intent(app, NewspaperActivity.class)).setup().get();
		a.contentField.setText("Grüße; an alle\nzweite Zeile");
		((Spinner) a.findViewById(R.id.spinner_scope)).setSelection(1);
		shadowOf(a).clickMenuItem(R.id.action_submit);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " finishing=" + a.isFinishing());
		File f = new File(folder, "newspaper.txt");
		System.out.println("SERVER " + (f.exists() ? Files.readAllLines(f.toPath()) : "none"));
	}
}
