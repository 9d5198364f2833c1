/*
 * Tests for the user centre, its avatar menu and the person details screen, run under Robolectric.
 * Each test first clears all SharedManager data, and login can then write a logged-in user with
 * two favourites. Screens are chained by hand: opens clicks a view and returns the intent it
 * started, and that intent is passed to buildActivity to bring up the next screen. A child
 * screen's answer reaches the user centre only when the test replays it with
 * shadowOf(center).receiveResult. The avatar tests run avatarMenu, then a gallery or camera reply,
 * then crop, which checks that the new image is drawn round and stored.
 */
package com.dalvivan.ui.more;

import static com.dalvivan.ui.article.ArticleActivityTest.shared;
import static com.dalvivan.ui.more.AccountTest.fill;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user centre, its avatar picker and the person details screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * Fetched again in every setUp, so helpers and assertions read the same manager that the
	 * screens built in that test use.
	 */
	private SharedManager sm;

	@Before
	public void setUp() {
		TestServer.start();
		sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());
		// Clearing here makes logged-out the default state, which loggedOutPartsOpenLogin relies
		// on without setting anything itself.
		sm.clearData();
	}

	private void login() {
		login(sm);
	}

	/** Logs user 1 in as LoginActivity does on a 200 reply. */
	public static void login(SharedManager sm) {
		// These are the keys and values that the screens read to decide whether a user is logged
		// in. The two favourites, 101 and 301, are what the favourites tests expect before they
		// add or remove one.
		sm.saveIntDate("is_login", 1);
		sm.saveStringDate("user_uid", "1");
		sm.saveStringDate("user_name", "测试用户");
		sm.saveDate(new ArrayList<Integer>(Arrays.asList(101, 301)), "store_ids");
	}

	/** Clicks the view and checks the screen it starts; gives that intent. */
	static Intent opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// getComponent() is null for an implicit intent, so a click that starts an action rather
		// than a class also fails here.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void loggedOutPartsOpenLogin() {
		Activity a = Robolectric.setupActivity(UserCenterActivity.class);
		// With no login, each of the three parts sends the user to LoginActivity instead of its
		// own screen.
		for (int id : new int[] { R.id.user_part_1, R.id.user_part_2, R.id.user_part_3 }) {
			opens(a, id, LoginActivity.class);
		}
	}

	@Test
	public void loggedInPartsOpenTheirScreens() {
		login();
		Activity a = Robolectric.setupActivity(UserCenterActivity.class);
		opens(a, R.id.user_part_1, PersonDetailActivity.class);
		opens(a, R.id.user_part_2, MyOrderActivity.class);
		opens(a, R.id.user_part_3, MyStoreActivity.class);
	}

	@Test
	public void shareSheetAndSettingsClearCache() throws Exception {
		Activity a = Robolectric.setupActivity(UserCenterActivity.class);
		a.findViewById(R.id.user_part_4).performClick();
		// Part 4 shares text rather than opening a screen, and only the start of the shared text
		// is checked.
		assertTrue(shared(a).startsWith("小星、快乐孩子每一天"));
		Activity set = Robolectric.buildActivity(SettingActivity.class, opens(a, R.id.title_right, SettingActivity.class)).setup().get();
		// The file sits in a subfolder of the cache, so the empty listing checked below proves
		// that nested folders are removed as well. createNewFile returning true shows the file did
		// not exist before.
		File cached = new File(set.getCacheDir(), "pic/1.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		set.findViewById(R.id.user_part_4).performClick();
		// The toast is read only after two seconds of main-looper time have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[0], set.getCacheDir().list());
	}

	/** The avatar is round: corners transparent, centre the picked colour. */
	private static void round(ImageView icon) {
		Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// Pixel (0, 0) is a corner and must be fully transparent. Pixel (8, 8) must be exactly
		// opaque red.
		assertEquals(0, Color.alpha(b.getPixel(0, 0)));
		assertEquals(Color.RED, b.getPixel(8, 8));
	}

	/** Opens the avatar menu from a logged-in user centre and taps the item; gives the menu's screen. */
	private ShadowActivity avatarMenu(Activity center, Intent open, int item) {
		// Set before the screen is built, so the screen starts with storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity back = Robolectric.buildActivity(BackSettingBasicActivtiy.class, open).setup().get();
		// The popup window is looked up only after 200 ms of main-looper time have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(item).performClick();
		return shadowOf(back);
	}

	/** Returns a red 16x16 square as the crop step's result, hands the menu's result to the user centre; it is shown and saved. */
	private void crop(Activity center, Intent open, ShadowActivity screen) {
		Intent crop = screen.getNextStartedActivity();
		// Whichever source was used, the menu screen next starts a crop request. It is answered
		// with a bitmap under "data".
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picked = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// The menu screen's own result is then replayed on the user centre under the same intent
		// that opened it.
		shadowOf(center).receiveResult(open, screen.getResultCode(), screen.getResultIntent());
		round(center.findViewById(R.id.user_icon));
		// The bytes returned in "head_data" must equal the value SharedManager holds under
		// "user_icon".
		assertArrayEquals(screen.getResultIntent().getByteArrayExtra("head_data"), (byte[]) sm.getObject("user_icon"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarPickedCroppedShownSavedAndShownAgain() {
		login();
		Activity center = Robolectric.setupActivity(UserCenterActivity.class);
		Intent open = opens(center, R.id.user_icon, BackSettingBasicActivtiy.class);
		ShadowActivity screen = avatarMenu(center, open, R.id.pop_menu_0);
		// The gallery reply carries only a content URI for the picked image, and cropping follows.
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(center, open, screen);
		// A newly started user centre draws the saved avatar round again, without any new pick.
		round(Robolectric.setupActivity(UserCenterActivity.class).findViewById(R.id.user_icon));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromCameraIsCroppedAndSaved() throws Exception {
		login();
		Activity center = Robolectric.setupActivity(UserCenterActivity.class);
		Intent open = opens(center, R.id.user_icon, BackSettingBasicActivtiy.class);
		ShadowActivity screen = avatarMenu(center, open, R.id.pop_menu_1);
		Intent camera = screen.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is expected to write to the EXTRA_OUTPUT URI. The test writes a 32x32 PNG at
		// that path and then answers with null data, because the image is in the file.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		crop(center, open, screen);
	}

	@Test
	public void logoutClearsLoginAndFavourites() {
		login();
		Activity center = Robolectric.setupActivity(UserCenterActivity.class);
		Intent open = opens(center, R.id.user_part_1, PersonDetailActivity.class);
		Activity detail = Robolectric.buildActivity(PersonDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.logout_btn).performClick();
		assertTrue(detail.isFinishing());
		// Logout sets is_login to 0 and empties the favourites list rather than removing it.
		assertEquals(0, sm.getIntDate("is_login"));
		assertEquals(new ArrayList<Integer>(), sm.getObject("store_ids"));
		// After the result is replayed, the user centre shows the default icon again and treats
		// the user as logged out.
		shadowOf(center).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(R.drawable.user_icon, shadowOf(((ImageView) center.findViewById(R.id.user_icon)).getDrawable()).getCreatedFromResId());
		opens(center, R.id.user_part_2, LoginActivity.class);
	}

	@Test
	public void detailsShowNameRenamedOnReturnAndOpenPasswordAddress() throws Exception {
		login();
		// The controller is kept so the details screen can be stopped and restarted around the
		// rename, as when another screen covers it.
		ActivityController<PersonDetailActivity> details = Robolectric.buildActivity(PersonDetailActivity.class).setup();
		Activity a = details.get();
		TextView name = a.findViewById(R.id.user_name);
		assertEquals("测试用户", name.getText().toString());
		Activity rename = Robolectric.buildActivity(ModifyNameActivity.class, opens(a, R.id.user_name, ModifyNameActivity.class)).setup().get();
		assertEquals("测试用户", ((EditText) rename.findViewById(R.id.user_acount)).getText().toString());
		// The screen is stopped before the rename is submitted, so the new name has to be picked
		// up on restart, not while it is showing.
		details.pause().stop();
		fill(rename, R.id.submit, R.id.user_acount, "新名字");
		TestServer.until(rename::isFinishing);
		details.restart().start().resume();
		assertEquals("新名字", name.getText().toString());
		// The user record read through MoreScreensTest.user() carries the new name too, not only
		// the screen.
		assertEquals("新名字", MoreScreensTest.user().getString("uname"));
		opens(a, R.id.pwd_modify, FindStepThreeActivity.class);
		opens(a, R.id.address_manage, ModifyAddressActivity.class);
	}
}
