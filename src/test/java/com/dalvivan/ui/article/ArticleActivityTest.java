package com.dalvivan.ui.article;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The item's page: its web page, the guess-you-like pager and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
	private String server;
	private SharedManager sm;

	@Before
	public void setUp() {
		// Called before the activity is built, so its first request already goes to the stub.
		server = TestServer.start();
		sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());
		sm.clearData();
		// The guess list depends on the city; the eight-item count below holds for city 1.
		sm.saveIntDate("city_id", 1);
	}

	/** Opens item 101 as the lists do and waits until its page is loaded. */
	private Activity open() throws Exception {
		Activity a = Robolectric.buildActivity(ArticleActivity.class,
				new Intent().putExtra("article_id", 101).putExtra("share_title", "春日市集")).setup().get();
		WebView web = a.findViewById(R.id.web_view);
		// The URL is loaded only after a reply arrives on a worker thread, so the test waits for
		// it.
		TestServer.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Page URL: server base, then www/page/ and the item id.
		assertEquals(server + "www/page/101", shadowOf(web).getLastLoadedUrl());
		return a;
	}

	@Test
	public void pageLoadedThenGuessPagerShowsPagesOfFour() throws Exception {
		Activity a = open();
		ViewPager pager = a.findViewById(R.id.pager);
		TestServer.until(() -> pager.getAdapter() != null);
		// The clock has to advance before the pager lays out its pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, a.findViewById(R.id.guess_layout).getVisibility());
		// city 1 has eight liked items: two pages of four
		assertEquals(2, pager.getAdapter().getCount());
		// Both pages are built as children, not just the current one.
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			GridView grid = pager.getChildAt(i).findViewById(R.id.guess_grid);
			assertEquals(4, grid.getAdapter().getCount());
		}
	}

	/** Waits, with the clock running, until the pager has laid out its two pages. */
	private static void pages(ViewPager pager) throws Exception {
		TestServer.until(() -> {
			// Idling alone does not lay out the pages; the clock must also move, 20 ms each pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return pager.getChildCount() == 2;
		});
	}

	@Test
	public void guessPagesKeptOnRecreateAndStillAfterDestroy() throws Exception {
		ActivityController<ArticleActivity> c = Robolectric.buildActivity(ArticleActivity.class,
				new Intent().putExtra("article_id", 101)).setup();
		ViewPager first = c.get().findViewById(R.id.pager);
		pages(first);
		c.recreate(); // as on rotation: the pages come back from the saved state
		ViewPager pager = c.get().findViewById(R.id.pager);
		pages(pager);
		GridView grid = pager.getChildAt(1).findViewById(R.id.guess_grid);
		assertEquals(4, grid.getAdapter().getCount());
		// After destroy, 10 s on the clock must not turn the page: anything that moves the pager
		// has to stop with the activity.
		c.pause().stop().destroy();
		int page = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(page, pager.getCurrentItem());
	}

	/** Share opens Android's share sheet; its text carries the link; returns the shared text. */
	public static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Share goes through a chooser that wraps the SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareCarriesTheItemsLink() throws Exception {
		Activity a = open();
		a.findViewById(R.id.title_right2).performClick();
		// Title and link are joined with nothing between them.
		assertTrue(shared(a).contains("春日市集" + server + "www/page/101"));
	}
}
