/*
 * Wraps the app's three server calls: downloading a page of CSV data into private app storage,
 * posting an entry serialized into a request header, and registering a device id. The registration
 * outcome is kept as a flag in the default shared preferences, which isRegisteredOnServer reads
 * back. All calls do blocking network I/O on the calling thread.
 */
package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerClient {

	private static final String TAG = ServerClient.class.getSimpleName();

	private Context context;

	public ServerClient(Context context) {
		this.context = context;
	}

	public final void downloadVplan(int page) throws IOException {
		// Pages are 0-based; e.g. page 0 requests version 1001 and is saved as vplan1.csv.
		String fileUrl = "http://www.server.example/query?version="
				+ (page + 1 + 1000);
		String fileName = "vplan" + (page + 1) + ".csv";

		URL url = new URL(fileUrl);
		URLConnection ucon = url.openConnection();
		ucon.connect();

		InputStream input = new BufferedInputStream(url.openStream());

		// MODE_PRIVATE replaces any existing file of the same name.
		OutputStream output = context.openFileOutput(fileName,
				Context.MODE_PRIVATE);

		// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
		byte data[] = new byte[1024];

		int count;
		try {
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.flush();
		} finally {
			output.close();
			input.close();
		}
	}
	
	/**
	 * Every failure, whether no network, a non-200 status, or a protocol or I/O error, is reported
	 * as InputFormatException, so callers cannot tell them apart.
	 */
	public final void submitNewspaperContent(SerializedEntry entry) throws InputFormatException {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected.
		boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();

		if (!connected) {
			throw new InputFormatException();
		}
		
		final String url = "http://www.server.example/submit_newspaper_content/";
		final HttpPost post = new HttpPost(url);
		String encoding = context.getString(R.string.encoding);
		// The whole serialized entry travels in a request header named newspaper_content rather
		// than in the body, serialized with the app's encoding string.
		post.setHeader("newspaper_content", entry.serialize(encoding));
			
		HttpResponse response = null;
		
		try {
			HttpClient client = new DefaultHttpClient();
			response = client.execute(post);
			// A null response passes as success.
			if (response != null) {
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new InputFormatException();
				}
			}
		} catch (ClientProtocolException cpe) {
			throw new InputFormatException();
		} catch (IOException ioe) {
			Log.e(TAG, ioe.getMessage(), ioe);
			throw new InputFormatException();
		}
	}

	/**
	 * The id is appended to the path as is. The outcome is never thrown; it is stored as the
	 * registered flag.
	 */
	public final void registerDevice(String regId) {
		String url = "http://www.server.example/register_gcm_device/"
				+ regId;

		HttpPost post = new HttpPost(url);

		HttpResponse response = null;
		try {
			HttpClient client = new DefaultHttpClient();
			response = client.execute(post);

			if (response == null) {
				setRegisteredOnServer(false);
			} else if (response.getStatusLine().getStatusCode() != 200) {
				setRegisteredOnServer(false);
			} else {
				setRegisteredOnServer(true);
			}

		} catch (ClientProtocolException cpe) {
			setRegisteredOnServer(false);
		} catch (IOException ioe) {
			setRegisteredOnServer(false);
		}
	}

	/**
	 * commit writes synchronously, so isRegisteredOnServer sees the new value at once.
	 */
	private void setRegisteredOnServer(boolean b) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putBoolean("registered_on_own_server", b);
		editor.commit();
	}

	/**
	 * Returns false until a registration attempt has stored a value.
	 */
	public final boolean isRegisteredOnServer() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getBoolean("registered_on_own_server", false);
	}
}
