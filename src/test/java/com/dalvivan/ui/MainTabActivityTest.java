/*
 * Checks under Robolectric that MainTabActivity builds its tab host and handles push setup and the
 * forced city chooser. The first test selects each of the five tabs in turn and checks the
 * indicator's label and icon background, and the screen class and TAB_NAME index in the tab's
 * content intent. It then reads the push key and idles the main looper to confirm that no screen
 * is launched by default. The second test starts the activity with need_choose set and, after the
 * same idle, expects ChooseCityActivity with must_choose true.
 */
package com.dalvivan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dalvivan.R;
import com.dalvivan.ui.more.ChooseCityActivity;
import com.dalvivan.ui.more.MoreActivity;
import com.dalvivan.ui.recommend.RecommendActivity;
import com.dalvivan.ui.search.SearchActivity;
import com.dalvivan.ui.specialoffer.SpecialofferActivity;
import com.dalvivan.ui.study.StudyActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	@Test
	public void fiveTabsInOrderAndPushStarted() {
		// setup() runs create, start and resume, so the tab host is filled before it is read.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = main.getTabHost();
		Class<?>[] screens = { RecommendActivity.class, SpecialofferActivity.class, StudyActivity.class,
				SearchActivity.class, MoreActivity.class };
		int[] labels = { R.string.main_tab_tuijian, R.string.main_tab_tiyan, R.string.main_tab_study,
				R.string.main_tab_search, R.string.main_tab_more };
		// The two arrays are parallel, and i is also the expected TAB_NAME, so tab 2 must open
		// StudyActivity with TAB_NAME 2.
		for (int i = 0; i < 5; i++) {
			host.setCurrentTab(i);
			// setCurrentTab must come first because the shadow reports the spec of whichever tab
			// is current.
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			View indicator = shadowOf(spec).getIndicatorAsView();
			assertEquals(main.getString(labels[i]),
					((TextView) indicator.findViewById(R.id.tab_btn_view)).getText().toString());
			assertTrue(indicator.findViewById(R.id.tab_imagebtn_view).getBackground() != null);
			Intent intent = shadowOf(spec).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The default of -1 makes a missing extra fail instead of matching tab 0.
			assertEquals(i, intent.getIntExtra("TAB_NAME", -1));
		}
		assertEquals("placeholder-api-key", PushManager.apiKey);
		// Idling 500 ms lets a launch posted with a delay run, so the null check below also covers
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void needChooseOpensTheForcedCityChooser() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent().putExtra("need_choose", true)).setup().get();
		// The chooser is looked for only after the same 500 ms idle, so a delayed launch is still
		// caught.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra("must_choose", false));
	}
}
