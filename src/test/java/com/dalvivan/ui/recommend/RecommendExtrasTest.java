/*
 * Tests the nearby list and the text article screen. Every test starts TestServer and stores city
 * 1 before any screen is built. The nearby tests provide a GPS location in one of two ways: as the
 * last known fix before the screen starts, or as a live update after it shows its hint. Either
 * way, item 102 must come first. The article test waits for the text to arrive and then compares
 * it with the server address.
 */
package com.dalvivan.ui.recommend;

import static com.dalvivan.ui.more.MoreScreensTest.hintShown;
import static com.dalvivan.ui.more.MoreScreensTest.ids;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NearbyActivity and TextArticleActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendExtrasTest {
	/**
	 * The value TestServer.start returned. The article body is expected to be this value followed
	 * by "www/page/101".
	 */
	private String server;

	@Before
	public void setUp() {
		server = TestServer.start();
		SharedManager.getInstance(RuntimeEnvironment.getApplication()).saveIntDate("city_id", 1);
	}

	/** A GPS fix in Beijing, nearest to item 102. */
	private static Location here() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.31);
		return here;
	}

	@Test
	public void nearbyListsNearestFirst() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is set before the screen starts, so the screen finds a location at once.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
		Activity a = Robolectric.setupActivity(NearbyActivity.class);
		assertEquals(102, (int) ids((ListView) a.findViewById(R.id.list_view)).get(0));
	}

	@Test
	public void nearbyWithoutLocationShowsHintThenListOnAFix() throws Exception {
		Activity a = Robolectric.setupActivity(NearbyActivity.class);
		// With no location known yet, the screen shows its hint instead of the list.
		hintShown(a);
		// simulateLocation delivers the fix while the screen is running. The list fills and
		// becomes visible without a restart.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here());
		ListView list = a.findViewById(R.id.list_view);
		assertEquals(102, (int) ids(list).get(0));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void textArticleShowsContent() throws Exception {
		Activity a = Robolectric.buildActivity(TextArticleActivity.class, new Intent().putExtra("article_id", 101)).setup().get();
		TextView text = a.findViewById(R.id.web_view);
		TestServer.until(() -> text.getText().length() > 0);
		assertEquals(server + "www/page/101", text.getText().toString());
		// A Spanned rather than a plain String shows that the body was parsed as HTML.
		assertTrue(text.getText() instanceof Spanned); // rendered from HTML
	}
}
