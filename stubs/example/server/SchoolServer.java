// Stand-in for the school server (www.server.example, www.subplan.example): serves the plan files
// vplan1.csv..vplan3.csv of a folder and records newspaper entries and device ids in that folder
// (newspaper.txt, devices.txt); listens on 127.0.0.1:80.
package example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class SchoolServer {
	private final File folder;
	private final HttpServer server;

	public SchoolServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/query", this::query);
		server.createContext("/submit_newspaper_content/", this::submit);
		server.createContext("/register_gcm_device/", this::register);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** version=1001..1003: plan file n = version - 1000 as stored (ISO-8859-1); version=1..3: that plan as a web page. */
	private void query(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		int version;
		try {
			version = Integer.parseInt(q.substring(q.indexOf("version=") + 8));
		} catch (RuntimeException e) {
			reply(ex, 400, new byte[0], null);
			return;
		}
		File plan = new File(folder, "vplan" + (version > 1000 ? version - 1000 : version) + ".csv");
		if (!plan.isFile()) {
			reply(ex, 404, new byte[0], null);
		} else if (version > 1000) {
			reply(ex, 200, Files.readAllBytes(plan.toPath()), "text/csv; charset=ISO-8859-1");
		} else {
			String text = new String(Files.readAllBytes(plan.toPath()), StandardCharsets.ISO_8859_1)
					.replace("&", "&amp;").replace("<", "&lt;");
			reply(ex, 200, ("<html><body><pre>" + text + "</pre></body></html>").getBytes(StandardCharsets.UTF_8),
					"text/html; charset=UTF-8");
		}
	}

	/** Header newspaper_content (ISO-8859-1 bytes) = text;type, one line of newspaper.txt. */
	private void submit(HttpExchange ex) throws IOException {
		String entry = ex.getRequestHeaders().getFirst("newspaper_content");
		if (!"POST".equals(ex.getRequestMethod()) || entry == null) {
			reply(ex, 400, new byte[0], null);
			return;
		}
		record(ex, "newspaper.txt", entry);
	}

	/** /register_gcm_device/<id>: the id, one line of devices.txt. */
	private void register(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/register_gcm_device/".length());
		if (!"POST".equals(ex.getRequestMethod()) || id.isEmpty()) {
			reply(ex, 400, new byte[0], null);
			return;
		}
		record(ex, "devices.txt", id);
	}

	/** Appends line to file and answers 200, or 500 when it can't be stored. */
	private synchronized void record(HttpExchange ex, String file, String line) throws IOException {
		try {
			Files.write(new File(folder, file).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			reply(ex, 500, new byte[0], null);
			return;
		}
		reply(ex, 200, new byte[0], null);
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Starts the server on the folder given as the only argument; runs until the process ends. */
	public static void main(String[] args) throws IOException {
		new SchoolServer(new File(args[0])).start();
	}
}
