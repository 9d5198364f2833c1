/*
 * Checks the old-data screen for city 1: two month groups are listed, each group row holds its
 * items as child views, and tapping an item opens ArticleActivity with that item's article id. The
 * test waits for an adapter to be set rather than for a row count.
 */
package com.dalvivan.ui.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.ui.article.ArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchOldDataActivityTest {

	@Test
	public void groupsListedAndItemOpensArticle() throws Exception {
		TestServer.start();
		SharedManager.getInstance(RuntimeEnvironment.getApplication()).saveIntDate("city_id", 1);
		Activity a = Robolectric.setupActivity(SearchOldDataActivity.class);
		ListView list = a.findViewById(R.id.old_list);
		TestServer.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// the second group bound to a row recycled from the first
		ViewGroup group = (ViewGroup) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("三月", ((TextView) group.findViewById(R.id.old_title)).getText().toString());
		ViewGroup items = group.findViewById(R.id.old_list_parent);
		// Exactly 2 children show that rebinding the recycled row replaced the first group's items
		// instead of adding to them.
		assertEquals(2, items.getChildCount());
		assertEquals("科学之夜", ((TextView) items.getChildAt(1).findViewById(R.id.son_title)).getText().toString());
		items.getChildAt(1).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		// The second item of the second group opens article 112.
		assertEquals(112, article.getIntExtra("article_id", 0));
	}
}
