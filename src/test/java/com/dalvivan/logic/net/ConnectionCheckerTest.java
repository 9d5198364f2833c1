package com.dalvivan.logic.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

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

	@Test
	public void noNetwork() {
		network(null);
		assertEquals(102, ConnectionChecker.checknet(context));
		assertFalse(ConnectionChecker.isNet(context));
		assertFalse(ConnectionChecker.is3GOrWifi());
	}
}
