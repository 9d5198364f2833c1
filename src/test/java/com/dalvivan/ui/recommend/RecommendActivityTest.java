/*
 * Tests the recommend screen's two-page pager and the unit detail screen. The file also provides
 * static helpers (chooseCity, drag, refreshEnded, title, tap) that the search, special offer and
 * study tests import. Every test gets a RecommendActivity built in setUp on a fixed 360x640 dp
 * screen, and tearDown destroys it. A page's list is found through the fragment tag
 * "android:switcher:<pager id>:<n>" and is returned only once it has more than one row. Row counts
 * are one above the number of items, because the first title is read at position 1.
 */
package com.dalvivan.ui.recommend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;
import com.dalvivan.ui.more.MoreScreensTest;
import com.dalvivan.ui.more.MyStoreActivity;
import com.dalvivan.ui.more.UserCenterTest;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * With a fixed screen size, view sizes, and so the scrolling and drag positions below, are the
 * same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecommendActivityTest {
	private ActivityController<RecommendActivity> controller;

	/** A first start: the city chosen, no SharedManager made yet in this process. */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// dataManager is a static field, reached by reflection so it can be nulled.
		Field f = SharedManager.class.getDeclaredField("dataManager");
		f.setAccessible(true);
		f.set(null, null); // the last test's manager holds that test's preferences
		chooseCity(RuntimeEnvironment.getApplication(), 1, "北京");
		// Nulled again after chooseCity, so that the screen built below makes the first manager
		// itself.
		f.set(null, null);
		// With the preferences lock held the screen's worker thread cannot make the manager before onResume.
		synchronized (Class.forName("android.app.ContextImpl")) {
			controller = Robolectric.buildActivity(RecommendActivity.class).setup();
		}
	}

	/** The pager keeps one fragment of each kind per process: hand them to the next test's screen. */
	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** The list of pager page n (0 daily, 1 units), once it shows rows. */
	private ListView list(int n) throws Exception {
		// n is both the pager page and the last part of the fragment tag; for example, page 1 is
		// tagged "android:switcher:" + R.id.pager + ":1".
		ListView lv = ((PullToRefreshListView) controller.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + n).getView().findViewById(R.id.list_view))
				.getRefreshableView();
		// More than one row means at least one item has arrived on top of the row at position 0.
		TestServer.until(() -> lv.getCount() > 1);
		return lv;
	}

	/** Saves the city as ChooseCityActivity does. */
	public static void chooseCity(Context c, int id, String name) {
		SharedManager sm = SharedManager.getInstance(c);
		sm.saveIntDate("city_id", id);
		sm.saveStringDate("city_name", name);
		// The counter goes up on every call. The city-change tests show that a screen reloads for
		// the new city after a pause and resume.
		sm.saveIntDate("city_change", sm.getIntDate("city_change") + 1);
	}

	/** Drags a finger over the list's pull-to-refresh view through the y positions. */
	public static void drag(View v, float... ys) {
		// Pending main-looper work runs before the first touch, so the view has been laid out when
		// it receives it.
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < ys.length; i++) {
			// The first y is a press, the last a release, and any between are moves. For example,
			// drag(p, 400, 250, 50, 50) gives DOWN at 400, MOVE at 250, MOVE at 50 and UP at 50,
			// an upward swipe; 50, 200, 400, 400 is a pull downward. Events are 10 ms apart at x =
			// 100.
			int a = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, a, 100, ys[i], 0));
		}
	}

	/** Waits until the pull-to-refresh view p has folded its header and footer away. */
	public static void refreshEnded(View p) throws Exception {
		ViewGroup g = (ViewGroup) p;
		// Child 0 is read as the header and child 2 as the footer. A height of 0 for both means
		// the pull has fully ended.
		TestServer.until(() -> g.getChildAt(0).getLayoutParams().height == 0 && g.getChildAt(2).getLayoutParams().height == 0);
	}

	/** The store_title of list position pos. */
	public static String title(ListView lv, int pos) {
		// A null convertView makes the adapter build a new row, so the title can be read for any
		// position, whether or not it is on screen.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.store_title)).getText().toString();
	}

	/** Taps list position pos and returns the screen it opens. */
	public static Intent tap(Activity a, ListView lv, int pos) {
		// pos is passed as both position and id, and no view is given.
		lv.performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void dailyListPagesAndOpensArticle() throws Exception {
		ListView lv = list(0);
		View p = (View) lv.getParent();
		// 11 rows are 10 items and the row at position 0.
		assertEquals(11, lv.getCount());
		assertEquals("北京", ((TextView) controller.get().findViewById(R.id.title_left)).getText().toString());
		assertEquals("春日市集", title(lv, 1));
		// The swipe up is made from the last row, so it asks for the next page: 2 more items, for
		// 13 rows.
		lv.setSelection(lv.getCount() - 1);
		drag(p, 400, 250, 50, 50);
		TestServer.until(() -> lv.getCount() == 13);
		assertEquals("科学之夜", title(lv, 12));
		assertTrue(lv.getFirstVisiblePosition() > 0); // the list stays where the page was added
		// The pull down that follows is made from the top, so the list is scrolled back first.
		while (lv.canScrollList(-1)) { // scrolled back to the top
			lv.scrollListBy(-lv.getHeight());
		}
		drag(p, 50, 200, 400, 400);
		// The refresh replaces the two pages with the first page alone, so the count returns from
		// 13 to 11.
		TestServer.until(() -> lv.getCount() == 11);
		Intent i = tap(controller.get(), lv, 1);
		assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(101, i.getIntExtra("article_id", 0));
	}

	@Test
	public void cityChangeReloadsOnResume() throws Exception {
		ListView lv = list(0);
		chooseCity(controller.get(), 2, "上海");
		controller.pause().resume();
		// 4 rows: the three items for city 2 and the row at position 0.
		TestServer.until(() -> lv.getCount() == 4);
		assertEquals("外滩徒步", title(lv, 1));
		assertEquals("上海", ((TextView) controller.get().findViewById(R.id.title_left)).getText().toString());
	}

	@Test
	public void pagesRecreatedAndAFailedPullEnds() throws Exception {
		list(0);
		controller.recreate(); // as on rotation: the system makes both pages anew
		assertEquals("春日市集", title(list(0), 1));
		// btn_2 switches the pager to page 1, whose list is then read.
		controller.get().findViewById(R.id.btn_2).performClick();
		assertEquals("亲子周末", title(list(1), 1));
		View p = (View) list(0).getParent();
		// With the server unreachable, the pull must still end with the header and footer folded
		// away.
		TestServer.unreachable();
		drag(p, 50, 200, 400, 400);
		refreshEnded(p);
	}

	@Test
	public void unitGoneFromServerLeavesHeaderEmpty() throws Exception {
		UnitSecondActivity second = Robolectric.buildActivity(UnitSecondActivity.class,
				new Intent().putExtra("unit_id", 999)).setup().get();
		Thread.sleep(300); // the failed reply arrives
		TestServer.until(() -> true);
		// Unit 999 has no record, so the header title stays empty.
		assertEquals("", ((TextView) second.findViewById(R.id.store_title)).getText().toString());
	}

	@Test
	public void unitOpensItsItemsAndArticle() throws Exception {
		controller.get().findViewById(R.id.btn_2).performClick();
		ListView lv = list(1);
		// 2 units and the row at position 0.
		assertEquals(3, lv.getCount());
		assertEquals("亲子周末", title(lv, 1));
		Intent i = tap(controller.get(), lv, 1);
		assertEquals(UnitSecondActivity.class.getName(), i.getComponent().getClassName());
		UnitSecondActivity second = Robolectric.buildActivity(UnitSecondActivity.class, i).setup().get();
		ListView items = second.findViewById(R.id.list_view);
		// In the unit screen, position 0 shows the unit itself, so 4 rows hold its three items.
		TestServer.until(() -> items.getCount() == 4);
		assertEquals("亲子周末", title(items, 0));
		assertEquals("亲手捏一只杯子", title(items, 3));
		// The third item opens article 106.
		assertEquals(106, tap(second, items, 3).getIntExtra("article_id", 0));
	}

	@Test
	public void dailyItemFavouredThenUnfavouredFromMyFavourites() throws Exception {
		SharedManager sm = SharedManager.getInstance(controller.get());
		// The login goes through the same manager the screen uses, so the article screen sees it.
		UserCenterTest.login(sm);
		// Row 2 of the daily list is item 102, which is not among the two favourites that login
		// wrote.
		Activity article = Robolectric.buildActivity(ArticleActivity.class, tap(controller.get(), list(0), 2)).setup().get();
		TextView store = article.findViewById(R.id.title_right);
		assertEquals(View.VISIBLE, store.getVisibility());
		assertEquals("收藏", store.getText().toString());
		store.performClick();
		TestServer.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消收藏", store.getText().toString());
		// 102 is appended after the two ids that login wrote.
		assertEquals("[101,301,102]", MoreScreensTest.user().get("sc").toString());
		Activity mine = Robolectric.setupActivity(MyStoreActivity.class);
		ListView stored = mine.findViewById(R.id.store_list);
		assertEquals(Arrays.asList(101, 301, 102), MoreScreensTest.ids(stored));
		// In My favourites, index 2 is 102, with no extra row at position 0.
		article = Robolectric.buildActivity(ArticleActivity.class, tap(mine, stored, 2)).setup().get();
		TextView again = article.findViewById(R.id.title_right);
		assertEquals("取消收藏", again.getText().toString());
		again.performClick();
		TestServer.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏", again.getText().toString());
		// Removing the favourite restores both the local list and the user record to login's two
		// ids.
		assertEquals(Arrays.asList(101, 301), sm.getObject("store_ids"));
		assertEquals("[101,301]", MoreScreensTest.user().get("sc").toString());
	}
}
