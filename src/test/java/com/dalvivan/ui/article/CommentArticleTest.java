/*
 * Drives the comment flow of a study post against TestServer and StubServer, with a user saved in
 * SharedManager before each test. The first test opens CommentArticleActivity directly with a
 * JiaoliuModel. It checks that an empty comment does nothing and that a logged-out send opens
 * LoginActivity without changing the server's comment count. The second test opens StudyActivity,
 * clicks a post in TabOneFragment's list and posts a comment. It then checks the count label, the
 * comments screen and, once the result is fed back to StudyActivity, the updated row. send and
 * comments are shared by both tests.
 */
package com.dalvivan.ui.article;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.model.CommentModel;
import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.server.StubServer;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;
import com.dalvivan.ui.more.LoginActivity;
import com.dalvivan.ui.study.StudyActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A study post with its comment bar, opened from TabOneFragment's list, and the comments screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentArticleTest {
	private String server;
	private SharedManager sm;

	@Before
	public void setUp() {
		server = TestServer.start();
		sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());
		sm.clearData();
		// The saved uid and name become the author of a new comment; the second test expects this
		// name on the posted comment.
		sm.saveStringDate("user_uid", "1");
		sm.saveStringDate("user_name", "测试用户");
	}

	/** Opens the comment box, types the text and taps send. */
	private static void send(Activity a, String text) {
		a.findViewById(R.id.content_edit).performClick();
		((EditText) a.findViewById(R.id.send_edit)).setText(text);
		a.findViewById(R.id.send_btn).performClick();
	}

	private static int comments() throws Exception {
		// Counts the comments StubServer holds. The server starts with 2, and both tests assert
		// against that number.
		return StubServer.state().getJSONArray("comments").length();
	}

	@Test
	public void emptyBoxNotSentLoggedOutOpensLogin() throws Exception {
		JiaoliuModel post = new JiaoliuModel();
		post.id = 401;
		// canComment 1 and commentNum 2 give a post that accepts comments and whose counter label
		// starts at 2, matching the server's two comments.
		post.canComment = 1;
		post.commentNum = 2;
		post.content = server + "www/page/401";
		Activity a = Robolectric.buildActivity(CommentArticleActivity.class,
				new Intent().putExtra("jiaoliu", post)).setup().get();
		// is_login is changed after setup, before each send, and the outcomes differ, so the
		// screen reads it at send time. With 1 the login gate passes, which leaves the empty-text
		// check as the only thing stopping this send.
		sm.saveIntDate("is_login", 1);
		send(a, "");
		// The real sleep gives a wrongly started request time to finish, so any toast it produced
		// would show in the check below.
		Thread.sleep(300); // no request may be under way
		TestServer.until(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		sm.saveIntDate("is_login", 0);
		send(a, "好");
		// Logged out, a non-empty send opens LoginActivity instead of posting, so the server still
		// holds 2 comments and the label still reads 2.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, comments());
		assertEquals("2", ((TextView) a.findViewById(R.id.content_send_view)).getText().toString());
	}

	@Test
	public void commentPostedCountBackToRowAndListedFirst() throws Exception {
		sm.saveIntDate("is_login", 1);
		ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class).setup();
		FragmentActivity study = controller.get();
		// TabOneFragment: the pager's first page
		String tab = "android:switcher:" + R.id.pager + ":0";
		TestServer.until(() -> study.getSupportFragmentManager().findFragmentByTag(tab) != null);
		ListView list = ((PullToRefreshListView) study.getSupportFragmentManager().findFragmentByTag(tab).getView()
				.findViewById(R.id.list_view)).getRefreshableView();
		// Waits for at least two rows because row 1 is clicked next. That row opens post 401,
		// which has 2 comments.
		TestServer.until(() -> list.getCount() > 1);
		list.performItemClick(null, 1, 1);
		// This intent is kept because it builds the post screen and is later passed to
		// receiveResult as the request being answered.
		Intent open = shadowOf(study).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(CommentArticleActivity.class, open).setup().get();
		assertEquals(server + "www/page/401", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
		TextView count = a.findViewById(R.id.content_send_view);
		assertEquals("2", count.getText().toString());
		send(a, "写得真好");
		// The label moves from 2 to 3 only when the server reply arrives, hence the wait.
		TestServer.until(() -> "3".equals(count.getText().toString()));
		assertEquals("", ((EditText) a.findViewById(R.id.send_edit)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.send_view).getVisibility());
		assertFalse(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, comments());

		// Tapping the count label starts CommentActivity. Its list should hold three comments,
		// with the new one first.
		a.findViewById(R.id.content_send_view).performClick();
		Activity c = Robolectric.buildActivity(CommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView comments = c.findViewById(R.id.comment_list);
		TestServer.until(() -> comments.getAdapter() != null);
		assertEquals(3, comments.getCount());
		CommentModel first = (CommentModel) comments.getItemAtPosition(0);
		assertEquals("写得真好", first.comment);
		assertEquals("测试用户", first.userName);

		a.findViewById(R.id.title_left).performClick();
		// The result that back set on the post screen is handed to StudyActivity by hand, and row
		// 1's JiaoliuModel then reports 3 comments.
		shadowOf(study).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(3, ((JiaoliuModel) list.getItemAtPosition(1)).commentNum);
		// The model changes at once, but the row's text is rebound only after the looper runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts only visible rows, so the adapter position is offset by the first
		// visible one; with position 0 visible, row 1 is child 1.
		TextView row = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.comment_view);
		assertEquals("评论 3", row.getText().toString());
		controller.destroy(); // frees the tab fragments, which are kept for the whole process
	}
}
