/*
 * Checks that ChoosePayActivtiy returns the picked pay way or a cancel from its pop-up menu and
 * finishes. tap builds a fresh activity on each call, idles so the menu window appears, and clicks
 * a view inside the latest popup window. The tests then read the result code and intent from the
 * shadow.
 */
package com.dalvivan.ui.article;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalvivan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChoosePayActivtiyTest {

	/** Opens the screen, waits for its menu and taps the option. */
	private Activity tap(int id) {
		Activity activity = Robolectric.buildActivity(ChoosePayActivtiy.class).setup().get();
		// The popup is looked up only after the main looper has run, so it exists before
		// getLatestPopupWindow is called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick();
		return activity;
	}

	@Test
	public void payOptionsReturnPayWay() {
		// Each pair is a menu view id and its expected pay_way: pop_menu_0 gives 1 and pop_menu_1
		// gives 2. The default 0 makes a missing extra fail.
		int[][] options = { { R.id.pop_menu_0, 1 }, { R.id.pop_menu_1, 2 } };
		for (int[] option : options) {
			Activity activity = tap(option[0]);
			ShadowActivity screen = shadowOf(activity);
			assertEquals(Activity.RESULT_OK, screen.getResultCode());
			assertEquals(option[1], screen.getResultIntent().getIntExtra("pay_way", 0));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void cancelReturnsNone() {
		Activity activity = tap(R.id.pop_menu_3);
		ShadowActivity screen = shadowOf(activity);
		assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
		// Cancel sets no result intent at all, not one with pay_way 0.
		assertNull(screen.getResultIntent());
		assertTrue(activity.isFinishing());
	}
}
