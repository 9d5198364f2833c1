/*
 * Tests screens used by signed-in user 1 in city 1 against StubServer: the delivery address form,
 * favourites, the city chooser and the shake screen. ids, hintShown and user are static so other
 * tests can reuse them. ids waits for a list's adapter and collects SearchModel ids, hintShown
 * waits until hint_img no longer shows the placeholder, and user reads the first stored user. The
 * shake tests send the accelerometer a resting reading and then a sharp one, expect the shake view
 * to show, and then look for either the city's items or the hint picture.
 */
package com.dalvivan.ui.more;

import static com.dalvivan.ui.more.AccountTest.fill;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.model.SearchModel;
import com.dalvivan.server.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The logged-in user's screens: delivery address, favourites, choose city, shake. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	private SharedManager sm;

	@Before
	public void setUp() {
		TestServer.start();
		sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());
		sm.clearData();
		sm.saveStringDate("user_uid", "1");
		sm.saveStringDate("user_name", "测试用户");
		sm.saveIntDate("city_id", 1);
	}

	/** The ids of the items a list shows, once its reply has arrived. */
	public static List<Integer> ids(ListView list) throws Exception {
		TestServer.until(() -> list.getAdapter() != null);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item must be a SearchModel; any other type throws ClassCastException.
			ids.add(((SearchModel) list.getAdapter().getItem(i)).id);
		}
		return ids;
	}

	/** Waits until the hint picture from the server replaces hint_img's placeholder; the list is hidden. */
	public static void hintShown(Activity a) throws Exception {
		ImageView hint = a.findViewById(R.id.hint_img);
		Drawable.ConstantState placeholder = a.getDrawable(R.drawable.placeholder).getConstantState();
		// Drawables from the same resource share one ConstantState, so a different instance means
		// the image was replaced.
		TestServer.until(() -> hint.getDrawable().getConstantState() != placeholder);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.list_view).getVisibility());
	}

	/** User 1 as the server holds it. */
	public static JSONObject user() throws Exception {
		// Index 0 of the users array is taken as user 1, the uid saved in setUp.
		return StubServer.state().getJSONArray("users").getJSONObject(0);
	}

	@Test
	public void addressSavedOnServerAndLocally() throws Exception {
		Activity a = Robolectric.setupActivity(ModifyAddressActivity.class);
		// On this form user_acount holds the name, user_pwd the phone and address the address. The
		// same values must appear in SharedManager and in the server's goods fields.
		fill(a, R.id.submit, R.id.user_acount, "李四", R.id.user_pwd, "13900000002", R.id.address, "海淀区1号");
		TestServer.until(a::isFinishing);
		assertEquals("李四", sm.getStringDate("order_nick"));
		assertEquals("13900000002", sm.getStringDate("order_phone"));
		assertEquals("海淀区1号", sm.getStringDate("order_address"));
		assertEquals("李四 13900000002 海淀区1号",
				user().getString("goodsName") + " " + user().getString("goodsPhone") + " " + user().getString("goodsAddress"));
		// The default false makes a missing need_get extra fail.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("need_get", false));
	}

	@Test
	public void favouritesListed() throws Exception {
		Activity a = Robolectric.setupActivity(MyStoreActivity.class);
		assertEquals(Arrays.asList(101, 301), ids((ListView) a.findViewById(R.id.store_list)));
		// setUp cleared store_ids, so opening favourites is what stores the list again.
		assertEquals(Arrays.asList(101, 301), sm.getObject("store_ids"));
	}

	@Test
	public void chooseCitySavesCity() throws Exception {
		Activity a = Robolectric.buildActivity(ChooseCityActivity.class,
				new Intent().putExtra("must_choose", true)).setup().get();
		// son2 exists only once the city list has arrived, so its presence is the wait condition.
		TestServer.until(() -> a.findViewById(R.id.son2) != null);
		TextView shanghai = a.findViewById(R.id.son2);
		assertEquals("北京", ((TextView) a.findViewById(R.id.son1)).getText().toString());
		assertEquals("上海", shanghai.getText().toString());
		// With must_choose true, back does not finish the screen; only picking a city does.
		a.findViewById(R.id.title_left).performClick();
		assertFalse(a.isFinishing());
		shanghai.performClick();
		assertTrue(a.isFinishing());
		// Picking Shanghai saves city id 2, its name and city_change 1.
		assertEquals(2, sm.getIntDate("city_id"));
		assertEquals("上海", sm.getStringDate("city_name"));
		assertEquals(1, sm.getIntDate("city_change"));
	}

	/** Opens the shake screen and shakes the phone: a reading at rest, a sharp move 60 ms later (wall clock). */
	private Activity shake() throws Exception {
		// Only create runs first, so the accelerometer can be added to the sensor manager before
		// start and resume run.
		ActivityController<MoreActivity> screen = Robolectric.buildActivity(MoreActivity.class).create();
		Activity a = screen.get();
		ShadowSensorManager shadow = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadow.addSensor(accelerometer);
		screen.start().resume().visible();
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		// Thread.sleep is used here because idling the looper does not advance the wall clock. A
		// jump from 0 to 30 on x and y over 60 ms counts as a shake.
		Thread.sleep(60);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 9.8f }).build());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shake_view).getVisibility());
		return a;
	}

	@Test
	public void shakeListsCityItems() throws Exception {
		Activity a = shake();
		// City 1 yields eight items, and the hint picture stays hidden.
		assertEquals(8, ids((ListView) a.findViewById(R.id.list_view)).size());
		assertEquals(View.GONE, a.findViewById(R.id.hint_img).getVisibility());
	}

	@Test
	public void shakeInCityWithoutItemsShowsHint() throws Exception {
		// City 2 is saved before the screen is built; it has no items, so the hint picture shows
		// instead of the list.
		sm.saveIntDate("city_id", 2);
		hintShown(shake());
	}
}
