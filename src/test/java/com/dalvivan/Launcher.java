/*
 * Drives the app end to end inside Robolectric and records one screenshot per tab. It starts
 * TestServer first, so the system property that HttpManager reads is set before any activity sends
 * a request. The city chooser that MainTabActivity launches is built from that very intent and
 * clicked. Each tab's activity is then built from its tab intent, given an accelerometer and two
 * sensor readings, left to settle, and drawn to a PNG. settle and TestServer.until both pump the
 * main looper, because replies posted from worker threads only run while it is idled.
 */
package com.dalvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvivan.ui.MainTabActivity;
import com.dalvivan.ui.more.ChooseCityActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The start: Robolectric is the host. Runs the stand-in server, opens MainTabActivity as a first start would,
 * picks the first city, then opens each tab's screen from its tab intent (on a phone with an accelerometer,
 * shaken once) and writes target/screens/<tab>.png.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
	@Test
	public void start() throws Exception {
		TestServer.start();
		// need_choose set to true makes this run take the first-start path that launches the city
		// chooser.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent().putExtra("need_choose", true)).setup().get();
		// Lets posted main-thread work run, so the started chooser intent is recorded before it is
		// read.
		settle(500);
		Intent choose = shadowOf(main).getNextStartedActivity();
		System.out.println("first start opens " + choose.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(ChooseCityActivity.class, choose).setup().get();
		// son1 exists only after the city reply is handled, so this polls for up to 10 s.
		TestServer.until(() -> chooser.findViewById(R.id.son1) != null);
		TextView city = (TextView) chooser.findViewById(R.id.son1);
		System.out.println("city: " + city.getText());
		city.performClick();

		TabHost host = main.getTabHost();
		File dir = new File("target/screens");
		dir.mkdirs();
		// Covers tabs 0 to 4. Each file is named after its tab tag.
		for (int i = 0; i < 5; i++) {
			host.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			View indicator = shadowOf(spec).getIndicatorAsView();
			Intent intent = shadowOf(spec).getContentAsIntent();
			String label = ((TextView) indicator.findViewById(R.id.tab_btn_view)).getText().toString();
			System.out.println(spec.getTag() + " " + label + " -> " + intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Only create() runs here, so the accelerometer can be added before start and resume,
			// and it already exists for the lifecycle steps after it.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
			Activity activity = controller.get();
			// the phone's accelerometer: one shake once the screen is up (the more tab lists what it finds)
			ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
			Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			sensors.addSensor(accelerometer);
			controller.start().postCreate(null).resume().visible();
			// The first reading is at rest, with gravity of 9.8 on z.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
			Thread.sleep(60);
			// 60 ms later, x and y each jump by 30. The change between the two readings is the
			// shake.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 9.8f }).build());
			// Three real seconds let the shake's effects and any replies or pictures come in
			// before drawing.
			settle(3000);
			write(activity.getWindow().getDecorView(), new File(dir, spec.getTag() + ".png"));
		}
		System.out.println("screens written to " + dir.getAbsolutePath());
	}

	/** Lets the replies and pictures arrive, the screen's clock running with the real one. */
	private static void settle(long millis) throws InterruptedException {
		// Each round advances the main looper by 50 ms and sleeps 50 ms of real time, so 500 gives
		// about ten rounds in step with the wall clock.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void write(View root, File file) throws Exception {
		// 720×1280 is the configured 360dp×640dp at xhdpi's 2× density.
		int w = 720, h = 1280;
		// The root is measured and laid out at the exact size first, because drawing uses the
		// sizes these steps set.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect. try-with-resources
			// closes the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
