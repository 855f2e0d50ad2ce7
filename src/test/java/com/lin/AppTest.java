package com.lin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.lin.appstart.MainActivity;


/** What the tests share: the stand-in server behind the proxy setting, the app's start, and waiting. */
public final class AppTest {
	private static BackendServer server;

	private AppTest() {
	}

	/** Starts the stand-in server once, points the JVM's HTTP proxy at it, and gives it fresh seed data. */
	public static BackendServer server() {
		try {
			if (server == null) {
				server = BackendServer.start(0);
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", String.valueOf(server.port()));
			}
			server.reset();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return server;
	}

	/** Runs the main looper, its clock going on as time passes, and waits for background threads until cond holds (10 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what with the server out of reach: every request fails and the HTTP helper returns null. */
	public static void unreachable(Runnable what) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			what.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Waits until from starts another screen and returns that intent. */
	public static Intent started(Activity from) {
		final Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
		return it[0];
	}

	/** Opens the screen the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until from starts the screen cls and opens it. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = started(from);
		assertNotNull(intent.getComponent());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** The app's start from the manifest's launcher: its version check and auto-login, then the screen it opens. */
	public static <T extends Activity> T start() {
		server();
		// a new process: nothing left in MainActivity's statics by a login of an earlier test
		MainActivity.community_id_dl = "";
		MainActivity.community_name_dl = "";
		Context app = RuntimeEnvironment.getApplication();
		Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return open(started(launcher));
	}
}
