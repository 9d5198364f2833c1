/*
 * Tests the special offer screen: an ad banner above a grid of priced offers. setUp picks city 1,
 * builds the screen and waits for three offers. tapAd clicks whichever ad the banner shows and
 * returns the article id it opens. Banner changes are driven by advancing main-looper time. Pulls
 * are made on the scroll view that holds both the banner and the grid.
 */
package com.dalvivan.ui.specialoffer;

import static android.os.Looper.getMainLooper;
import static com.dalvivan.ui.recommend.RecommendActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.adapter.ADImageAdapter;
import com.dalvivan.model.ADModel;
import com.dalvivan.server.StubServer;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.ui.basic.ViewFlow;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SpecialofferActivityTest {
	private ActivityController<SpecialofferActivity> controller;
	private SpecialofferActivity activity;
	private ViewFlow banner;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		chooseCity(RuntimeEnvironment.getApplication(), 1, "北京");
		controller = Robolectric.buildActivity(SpecialofferActivity.class).setup();
		activity = controller.get();
		banner = activity.findViewById(R.id.second_banner);
		grid = activity.findViewById(R.id.specialoff_grid_view);
		// Unlike the lists, the grid has no extra row, so 3 means three offers and price(0) is the
		// first.
		TestServer.until(() -> grid.getCount() == 3);
	}

	private String price(int n) {
		// A fresh view is built for position n, whether or not it is on screen.
		return ((TextView) grid.getAdapter().getView(n, null, grid).findViewById(R.id.price_view)).getText().toString();
	}

	/** Taps the ad the banner shows and returns the article it opens. */
	private int tapAd() {
		banner.getSelectedView().performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
		return i.getIntExtra("article_id", 0);
	}

	@Test
	public void bannerCyclesAdsAndOpensThem() {
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewflowindic).getVisibility());
		assertEquals(2, banner.getViewsCount());
		assertEquals(301, tapAd());
		// 4.6 s of main-looper time moves the banner on one ad. With two ads, the third tap is
		// back at the first, 301.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertEquals(302, tapAd());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertEquals(301, tapAd());
	}

	@Test
	public void gridShowsPricesAndOpensOffer() {
		assertEquals("299.00", price(0));
		assertEquals("380.00", price(2));
		grid.performItemClick(null, 1, 1);
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(302, i.getIntExtra("article_id", 0));
		// Offers opened from the grid carry can_buy as true.
		assertTrue(i.getBooleanExtra("can_buy", false));
	}

	@Test
	public void cityWithoutAdsHidesBanner() throws Exception {
		chooseCity(activity, 2, "上海");
		controller.pause().resume();
		TestServer.until(() -> grid.getCount() == 1);
		assertEquals("120.00", price(0));
		// City 2 has one offer and no ads, so the banner is hidden.
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("上海", ((TextView) activity.findViewById(R.id.title_left)).getText().toString());
	}

	@Test
	public void pullDownReloadsAfterAFailedPull() throws Exception {
		View scroll = activity.findViewById(R.id.scroll_view);
		// The first pull fails but must still end. The server is then started again and the first
		// offer removed, so the second pull shows two offers.
		TestServer.unreachable();
		drag(scroll, 50, 200, 400, 400);
		refreshEnded(scroll);
		TestServer.start();
		StubServer.state().getJSONArray("offers").remove(0);
		drag(scroll, 50, 200, 400, 400);
		TestServer.until(() -> grid.getCount() == 2);
		assertEquals("199.00", price(0));
	}

	@Test
	public void adAdapterWithoutAdsShowsNoPage() {
		// An empty ad list gives the banner no child views at all.
		ADImageAdapter ads = new ADImageAdapter(activity);
		ads.setImageData(new ArrayList<ADModel>());
		banner.setAdapter(ads);
		assertEquals(0, banner.getChildCount());
	}
}
