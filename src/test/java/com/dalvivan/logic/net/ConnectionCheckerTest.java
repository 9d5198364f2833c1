/*
 * Installs a fake active NetworkInfo on the shadow ConnectivityManager and checks
 * ConnectionChecker's answers for wifi, mobile, no network, and a mobile link whose APN row is
 * read through CursorProvider. isWifi and is3GOrWifi take no context and are asserted only after a
 * call that did take one. The codes 102, 103 and 114 are compared as the values the checker
 * returns.
 */
package com.dalvivan.logic.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets the active network. null means there is none.
	 */
	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/**
	 * A network that is connected and available, of the given type, with subtype 0.
	 */
	private NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED);
	}

	@Test
	public void wifi() {
		network(connected(ConnectivityManager.TYPE_WIFI));
		assertTrue(ConnectionChecker.isNet(context));
		assertTrue(ConnectionChecker.isWifi());
	}

	@Test
	public void mobile() {
		network(connected(ConnectivityManager.TYPE_MOBILE));
		assertEquals(103, ConnectionChecker.checknet(context));
		assertFalse(ConnectionChecker.isWifi());
	}

	/** A provider giving the cursor set here, or refusing like a system that keeps its APN table. */
	public static class CursorProvider extends ContentProvider {
		public static Cursor cursor;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (cursor == null) {
				throw new SecurityException("no access");
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void mobileApnReadAndClosedOr3GFoundWhenRefused() {
		// Claims the "telephony" authority, so the checker's APN query comes here.
		Robolectric.setupContentProvider(CursorProvider.class, "telephony");
		NetworkInfo hspa = connected(ConnectivityManager.TYPE_MOBILE);
		// Sets the subtype name to HSPA, which this fake network does not set itself.
		ReflectionHelpers.setField(hspa, "mSubtypeName", "HSPA");
		network(hspa);
		MatrixCursor apn = new MatrixCursor(new String[] { "apn", "user" });
		apn.addRow(new Object[] { "cmwap", "" });
		CursorProvider.cursor = apn;
		// With the row "cmwap" and an empty user, the checker returns 114 and closes the cursor.
		assertEquals(114, ConnectionChecker.checknet(context));
		assertTrue(apn.isClosed());
		// A null cursor makes the provider throw SecurityException. The checker then returns 103,
		// the same as for a plain mobile link, and still counts HSPA for is3GOrWifi.
		CursorProvider.cursor = null;
		assertEquals(103, ConnectionChecker.checknet(context));
		assertTrue(ConnectionChecker.is3GOrWifi());
	}

	@Test
	public void noNetwork() {
		// With no active network, checknet returns 102 and both checks are false.
		network(null);
		assertEquals(102, ConnectionChecker.checknet(context));
		assertFalse(ConnectionChecker.isNet(context));
		assertFalse(ConnectionChecker.is3GOrWifi());
	}
}
