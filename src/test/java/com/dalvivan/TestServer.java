package com.dalvivan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvivan.server.StubServer;

import java.util.concurrent.Callable;

/** Test helper: one backend stand-in per test JVM (class loader), the app pointed at it. */
public class TestServer {
	/** Call in @Before: starts the server if needed, points HttpManager at it, restores the seed data. */
	public static String start() {
		// Reuses the server already running in this JVM; reset below then puts back the seed data
		// every test expects.
		String url = StubServer.start();
		System.setProperty("dalvivan.server", url);
		// Runs after the property is set, so each test starts from the same seed data whatever the
		// last one changed.
		StubServer.reset();
		return url;
	}

	/** Points the app at a port where nothing listens, so requests fail; start() points it back. */
	public static void unreachable() {
		System.setProperty("dalvivan.server", "http://127.0.0.1:1/");
	}

	/** Idles the main looper until the condition holds (replies come on worker threads); fails after 10 s. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies from worker threads only take effect once the main looper runs, so idle
			// before every check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition that already holds never fails on time.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
