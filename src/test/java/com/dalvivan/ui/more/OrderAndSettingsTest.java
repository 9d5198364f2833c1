/*
 * Tests the order list, feedback and about screens for logged-in user 1. rows idles the looper in
 * 20 ms steps until the order list's adapter count and laid-out child count both equal n, so label
 * can read row views directly. The order tests check delete, and the pay path through
 * ChoosePayActivtiy, whose result is handed back by hand. The feedback test checks that empty text
 * is refused and that the server stores the exact JSON sent.
 */
package com.dalvivan.ui.more;

import static com.dalvivan.ui.more.AccountTest.fill;
import static com.dalvivan.ui.more.AccountTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.server.StubServer;
import com.dalvivan.ui.article.ChoosePayActivtiy;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders (delete, pay through the pay-way chooser), feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class OrderAndSettingsTest {
	@Before
	public void setUp() {
		TestServer.start();
		SharedManager sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());
		sm.clearData();
		sm.saveIntDate("is_login", 1);
		sm.saveStringDate("user_uid", "1");
	}

	/** Waits until the order list shows n rows (laid out); gives the list. */
	private static ListView rows(Activity a, int n) throws Exception {
		ListView list = a.findViewById(R.id.order_list);
		TestServer.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The child count lags the adapter count until layout runs, and label reads children,
			// so both counts must reach n.
			return list.getAdapter() != null && list.getCount() == n && list.getChildCount() == n;
		});
		return list;
	}

	private static String label(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.unpay)).getText().toString();
	}

	private static JSONArray orders() throws Exception {
		return StubServer.state().getJSONArray("orders");
	}

	@Test
	public void ordersListedAndDeleteRemovesOnServer() throws Exception {
		Activity a = Robolectric.setupActivity(MyOrderActivity.class);
		ListView list = rows(a, 2);
		// Row 0 is the paid order and row 1 the unpaid one.
		assertEquals("已付款", label(list, 0));
		assertEquals("未付款", label(list, 1));
		list.getChildAt(0).findViewById(R.id.delete_view).performClick();
		toast("删除成功");
		list = rows(a, 1);
		assertEquals("未付款", label(list, 0));
		assertEquals(1, orders().length());
		// Deleting row 0 leaves only order 2 on the server.
		assertEquals(2, orders().getJSONObject(0).getInt("id"));
	}

	@Test
	public void payGoesThroughChooserAndStaysUnpaid() throws Exception {
		Activity a = Robolectric.setupActivity(MyOrderActivity.class);
		rows(a, 2).getChildAt(1).findViewById(R.id.unpay).performClick();
		Intent choose = shadowOf(a).getNextStartedActivity();
		Activity pay = Robolectric.buildActivity(ChoosePayActivtiy.class, choose).setup().get();
		// The pop-up appears only after the looper idles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_menu_1).performClick();
		// The chooser's result code and intent are passed to MyOrderActivity by hand, matched by
		// the request intent.
		shadowOf(a).receiveResult(choose, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		toast("支付未完成，订单仍未支付");
		ListView list = rows(a, 2);
		assertEquals("未付款", label(list, 1));
		assertEquals(0, orders().getJSONObject(1).getInt("is_pay"));
		// the unpaid row recycled for the paid order: its pay view no longer pays
		View paid = list.getAdapter().getView(0, list.getChildAt(1), list);
		assertEquals("已付款", ((TextView) paid.findViewById(R.id.unpay)).getText().toString());
		paid.findViewById(R.id.unpay).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void feedbackEmptyRefusedTextReachesServer() throws Exception {
		Activity a = Robolectric.setupActivity(JianyiActivity.class);
		fill(a, R.id.submit, R.id.jianyi_edit, "");
		toast("反馈内容不能为空");
		fill(a, R.id.submit, R.id.jianyi_edit, "希望多些亲子活动");
		toast("感谢您的反馈");
		assertTrue(a.isFinishing());
		// The uid in the stored body is the string "1" saved in SharedManager, followed by the
		// typed text.
		assertEquals("{\"uid\":\"1\",\"content\":\"希望多些亲子活动\"}",
				StubServer.state().getJSONArray("feedback").get(0).toString());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity a = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("城市生活", ((TextView) a.findViewById(R.id.app_name_view)).getText().toString());
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.version_view)).getText().toString());
	}
}
