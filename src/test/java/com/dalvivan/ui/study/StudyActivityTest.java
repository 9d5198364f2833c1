/*
 * Tests the study screen. Four tabs take their names from the server, each tab's list opens a
 * comment article, and the screen survives recreation and a pull to reload. setUp waits until the
 * fragment tagged for page 3 exists before any test reads a list, and tearDown destroys the
 * screen. StubServer.state() is edited before recreation or a pull to change what the screen loads
 * next.
 */
package com.dalvivan.ui.study;

import static com.dalvivan.ui.recommend.RecommendActivityTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.server.StubServer;
import com.dalvivan.ui.article.CommentArticleActivity;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudyActivityTest {
	private ActivityController<StudyActivity> controller;
	private StudyActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		controller = Robolectric.buildActivity(StudyActivity.class).setup();
		activity = controller.get();
		// The fragment for page 3 is the last of the four tabs.
		TestServer.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag(3)) != null);
	}

	/** The tab fragments are one per process: hand them to the next test's screen. */
	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private String tag(int n) {
		// For example, tag(1) is "android:switcher:" + R.id.pager + ":1".
		return "android:switcher:" + R.id.pager + ":" + n;
	}

	/** The list of tab n, once it shows rows. */
	private ListView list(int n) throws Exception {
		ListView lv = ((PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(tag(n))
				.getView().findViewById(R.id.list_view)).getRefreshableView();
		TestServer.until(() -> lv.getCount() > 1);
		return lv;
	}

	private String text(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void tabsCarryServerNamesListAndOpen() throws Exception {
		int[] buttons = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4 };
		String[] names = { "读书", "摄影", "手工", "音乐" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) activity.findViewById(buttons[i])).getText().toString());
		}
		ListView lv = list(0);
		// 2 items plus the row at position 0.
		assertEquals(3, lv.getCount());
		assertEquals("共读一本书", text(lv, 1, R.id.title_view));
		// Clicking the item_2 container selects btn_2, and page 1's list is then read.
		activity.findViewById(R.id.item_2).performClick();
		assertTrue(activity.findViewById(R.id.btn_2).isSelected());
		ListView two = list(1);
		assertEquals("街头扫街", text(two, 1, R.id.title_view));
		Intent i = tap(activity, two, 1);
		assertEquals(CommentArticleActivity.class.getName(), i.getComponent().getClassName());
		// The started intent carries the whole item as a serialized JiaoliuModel, whose id is 403.
		assertEquals(403, ((JiaoliuModel) i.getSerializableExtra("jiaoliu")).id);
	}

	@Test
	public void recreatedWithAFifthTabKeepsFourPagesAndTheirLists() throws Exception {
		// A fifth tab is added on the server before recreation. The pager still has four pages
		// afterwards.
		StubServer.state().getJSONArray("tabs").put(new JSONObject().put("id", 5).put("name", "舞蹈"));
		controller.recreate(); // as on rotation: the tab pages come back from the saved state
		activity = controller.get();
		ViewPager pager = activity.findViewById(R.id.pager);
		TestServer.until(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("街头扫街", text(list(1), 1, R.id.title_view));
	}

	@Test
	public void pullDownReloads() throws Exception {
		ListView lv = list(0);
		// Removing the first study entry means the pull leaves one item, plus the row at position
		// 0.
		StubServer.state().getJSONArray("study").remove(0);
		drag((View) lv.getParent(), 50, 200, 400, 400);
		TestServer.until(() -> lv.getCount() == 2);
		assertEquals("读书笔记", text(lv, 1, R.id.title_view));
	}
}
