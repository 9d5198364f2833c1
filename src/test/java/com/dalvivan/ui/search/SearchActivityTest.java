/*
 * Tests the search screen. Keyword groups load for the current city, and tapping a keyword or
 * searching typed text shows results. One button switches between searching and cancelling, and a
 * pull repeats the last search. setUp picks city 1, builds the screen and waits until the keyword
 * box holds two groups; the fields keep views that are looked up once. Result counts are one above
 * the number of results, since titles start at position 1. StubServer.state() is edited during
 * tests to change what the next request returns.
 */
package com.dalvivan.ui.search;

import static com.dalvivan.ui.recommend.RecommendActivityTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.server.StubServer;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;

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
public class SearchActivityTest {
	private ActivityController<SearchActivity> controller;
	private SearchActivity activity;
	private ViewGroup keys;
	private TextView button;
	private PullToRefreshListView results;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		chooseCity(RuntimeEnvironment.getApplication(), 1, "北京");
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		activity = controller.get();
		keys = activity.findViewById(R.id.search_parent);
		button = activity.findViewById(R.id.search_view);
		results = activity.findViewById(R.id.search_result_list);
		lv = results.getRefreshableView();
		// City 1 has two keyword groups. The city-change test later expects one.
		TestServer.until(() -> keys.getChildCount() == 2);
	}

	/** Taps the keyword of that name and waits for its results. */
	private void key(String name, int count) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the name, ignoring case, and
		// the first match is the one clicked.
		keys.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// count results plus the row at position 0.
		TestServer.until(() -> lv.getCount() == count + 1);
	}

	@Test
	public void keywordListsItemsAndCancelBringsGroups() throws Exception {
		assertEquals("⎡类型", ((TextView) keys.findViewById(R.id.key_title)).getText().toString());
		key("展览", 3);
		assertEquals("青年摄影展", title(lv, 1));
		assertEquals("科学之夜", title(lv, 3));
		// While results show, the keyword box is hidden and the button offers to cancel. A tap
		// brings both back.
		assertEquals(View.GONE, keys.getVisibility());
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertEquals(View.VISIBLE, keys.getVisibility());
		assertEquals("搜索", button.getText().toString());
	}

	@Test
	public void textSearchThenPullRepeatsIt() throws Exception {
		key("展览", 3);
		// This first click cancels the keyword results, so the next click searches the typed text
		// instead.
		button.performClick();
		((EditText) activity.findViewById(R.id.search_edit)).setText("市集");
		button.performClick();
		// 2 results plus the row at position 0.
		TestServer.until(() -> lv.getCount() == 3);
		assertEquals(View.GONE, keys.getVisibility());
		assertEquals("春日市集", title(lv, 1));
		assertEquals("旧书市集", title(lv, 2));
		StubServer.state().getJSONArray("items").remove(9); // 旧书市集
		// The pull repeats the text search, which now returns one result, so 2 rows remain.
		drag(results, 50, 200, 400, 400);
		TestServer.until(() -> lv.getCount() == 2);
		assertEquals("春日市集", title(lv, 1));
	}

	@Test
	public void tapOpensArticle() throws Exception {
		key("亲子", 3);
		Intent i = tap(activity, lv, 2);
		assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(106, i.getIntExtra("article_id", 0));
	}

	@Test
	public void cityChangeReloadsKeywords() throws Exception {
		key("青年", 3);
		// The first keyword group is removed before the city change, so the reload for city 2
		// shows only one group.
		StubServer.state().getJSONArray("keywords").remove(0);
		chooseCity(activity, 2, "上海");
		controller.pause().resume();
		TestServer.until(() -> keys.getChildCount() == 1);
		assertEquals(View.VISIBLE, keys.getVisibility());
		assertEquals("⎡人群", ((TextView) keys.findViewById(R.id.key_title)).getText().toString());
		assertEquals("上海", ((TextView) activity.findViewById(R.id.title_left)).getText().toString());
		// The same keyword gives one result in city 2.
		key("青年", 1);
		assertEquals("外滩徒步", title(lv, 1));
	}
}
