package com.dalvivan;

import com.dalvivan.server.StubServer;

/** Test helper: one backend stand-in per test JVM (class loader), the app pointed at it. */
public class TestServer {
	/** Call in @Before: starts the server if needed, points HttpManager at it, restores the seed data. */
	public static String start() {
		String url = StubServer.start();
		System.setProperty("dalvivan.server", url);
		StubServer.reset();
		return url;
	}
}
