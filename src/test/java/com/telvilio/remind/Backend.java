package com.telvilio.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.RemindServer;

/**
 * The backend stand-in at host_test, started in-process, the waits on the app's requests, and the
 * screens that the app starts.
 */
public class Backend {

	public static final String HOST = "http://localhost:8080";
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private static final PrintStream out = System.out;
	private static HttpServer server;

	/** Starts a server with empty data; what it prints is kept, and printed too. */
	public static void start() throws Exception {
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true));
		server = RemindServer.start(8080);
	}

	public static void stop() {
		server.stop(0);
		System.setOut(out);
	}

	/** The last code that the server "sent" to this number. */
	public static String code(String mobile) {
		Matcher m = Pattern.compile("vcode " + mobile + " (\\d{4})").matcher(console.toString());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs the main looper for this long, for replies that change nothing on screen. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Logs this number in at the server and keeps the token as the login screen does. */
	public static String login(String mobile) throws Exception {
		HttpUtils http = new HttpUtils();
		http.HttpPost(HOST + "/vcode", "mobile=" + mobile);
		String token = JsonUtils.getToken(http.HttpPost(HOST + "/auth", "mobile=" + mobile
				+ "&vcode=" + code(mobile) + "&app_number=test&app_token= &app_type=1"));
		RuntimeEnvironment.getApplication().getSharedPreferences("checkInfo", Context.MODE_PRIVATE)
				.edit().putBoolean("isCheck", true).putString("token", token)
				.putString("mobile", mobile).putString("clientId", "test").commit();
		return token;
	}

	/**
	 * Takes the app's requests on the port in the stand-in's place, and closes each unanswered up to
	 * the first for this path, which it returns.
	 */
	public static Socket take(ServerSocket port, String path) throws Exception {
		while (true) {
			Socket request = port.accept();
			String line = new BufferedReader(new InputStreamReader(request.getInputStream()))
					.readLine();
			if (line != null && line.startsWith("POST " + path + " ")) {
				return request;
			}
			request.close();
		}
	}

	/** Starts the screen that the app last asked to start from this one. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
