/*
 * Tests the gallery-then-crop path for a head picture in BackSettingBasicActivtiy. pickFromGallery
 * mounts external storage, builds the activity, idles until its pop-up menu shows and taps the
 * first option. The first test answers the pick intent with a content URI and the crop intent with
 * a 4x4 bitmap, then expects PNG bytes back under head_data. If the gallery returns canceled with
 * no data, the screen cancels too and sets HAVADATA false.
 */
package com.dalvivan.ui.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dalvivan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackSettingBasicActivtiyTest {

	/** Opens the screen, waits for its menu and taps "从相册选择"; gives the gallery request. */
	private Activity pickFromGallery() {
		// The storage state is set before the activity is built, so anything read during setup
		// already sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(BackSettingBasicActivtiy.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_menu_0).performClick();
		return activity;
	}

	@Test
	public void cropResultReturnsHeadPng() {
		Activity activity = pickFromGallery();
		ShadowActivity screen = shadowOf(activity);
		Intent pick = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The screen answers a picked image by starting a crop intent with the camera crop action.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		screen.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		byte[] png = screen.getResultIntent().getByteArrayExtra("head_data");
		// A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3
		// confirm the format.
		assertEquals("PNG", new String(png, 1, 3));
		assertEquals(4, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryWithoutDataCancels() {
		Activity activity = pickFromGallery();
		ShadowActivity screen = shadowOf(activity);
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
		// A result intent must exist even on cancel, and the default true makes a missing HAVADATA
		// extra fail.
		assertFalse(screen.getResultIntent().getBooleanExtra(BackSettingBasicActivtiy.HAVADATA, true));
		assertTrue(activity.isFinishing());
	}
}
