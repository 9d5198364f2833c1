/*
 * Shows a full-screen payment-choice popup and reports the pick to its caller: the first option
 * returns pay_way 1 and the second pay_way 2, while the back item, the back key or a tap elsewhere
 * on the popup finish without a payment choice. onActivityResult also carries a photo flow: a
 * taken or picked image is sent to a cropping step, and the cropped bitmap comes back as PNG bytes
 * under head_data. imgFile survives process death through the saved instance state and is deleted
 * once the crop is returned.
 */
package com.dalvivan.ui.article;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.head.BackCameraManager;
import com.dalvivan.logic.head.CameraManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 选择支付方式
 */
public class ChoosePayActivtiy extends Activity implements View.OnClickListener {

	/**
	 * Message codes for mHandler; SHOWWINDOW builds and shows the popup.
	 */
	public static final int ClOSEWINDOW = -2;
	public static final int SHOWWINDOW = 1;
	public static final String HAVADATA = "havadata";

	private View popView;
	/**
	 * Temporary photo file handed to CameraManager when reading a camera result; restored in
	 * onCreate and deleted after cropping.
	 */
	private File imgFile;
	/**
	 * PNG bytes of the cropped bitmap, returned under head_data; stays null if no bitmap came back
	 * or compression failed.
	 */
	private byte[] photoBytes;
	public static final int IMAGE_PHOTO = 0x0009;
	public static final String URL = "url";
	public static final String INDEX = "index";
	private PopupWindow popupWindow;
	ProgressDialog dialog;
	private String EXTRA_KILLED = "killed";
	private String EXTRA_IMGFILE = "imgFile";

	public static final String PHOTOBYTES = "photoBytes";
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClOSEWINDOW:
				if (popupWindow != null && popupWindow.isShowing()) {
				}
				break;
			case SHOWWINDOW:
				// The popup fills the screen, so any tap outside the menu items lands on popView
				// and reaches the default branch of onClick.
				popupWindow = new PopupWindow(popView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				try {
					// Any exception from showing the popup is swallowed here.
					popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
	};
	private String mTitleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleStr = getIntent().getStringExtra("title_str");
		// imgFile is restored only when the killed flag is present, which onSaveInstanceState
		// always writes as true.
		if (savedInstanceState != null) {
			boolean killed = savedInstanceState.getBoolean(EXTRA_KILLED);
			if (killed) {
				String imgFileStr = savedInstanceState.getString(EXTRA_IMGFILE);
				if (imgFileStr != null)
					imgFile = new File(imgFileStr);
			}
		}
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		findView();
		// Delayed by 200 ms so the popup is shown once the activity window exists to anchor it.
		mHandler.sendEmptyMessageDelayed(SHOWWINDOW, 200);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_KILLED, true);
		if (imgFile != null)
			outState.putString(EXTRA_IMGFILE, imgFile.toString());
	}

	private void findView() {

		popView = getLayoutInflater().inflate(R.layout.popwindow2, null);
		TextView call01 = (TextView) popView.findViewById(R.id.pop_menu_2);
		call01.setVisibility(View.VISIBLE);
		call01.setText("选择付款方式");
		View share = popView.findViewById(R.id.pop_menu_0);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);

		View diantao = popView.findViewById(R.id.pop_menu_1);
		diantao.setVisibility(View.VISIBLE);
		diantao.setOnClickListener(this);

		View back = popView.findViewById(R.id.pop_menu_3);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Clicks on the popup's own background fall to onClick's default branch and cancel.
		popView.setOnClickListener(this);
	}

	/**
	 * pop_menu_3 finishes without setResult, so the caller gets RESULT_CANCELED with no data,
	 * unlike sendCloseWindow, which adds havadata=false.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_menu_0:
			Intent intent = new Intent();
			intent.putExtra("pay_way", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.pop_menu_1:
			Intent payintent = new Intent();
			payintent.putExtra("pay_way", 2);
			setResult(RESULT_OK, payintent);
			finish();
			break;
		case R.id.pop_menu_3:
			finish();
			break;
		default:
			sendCloseWindow();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("leung", "back key onActivityResult!" + requestCode + ": "
				+ resultCode);
		switch (requestCode) {
		// Camera capture: the URI that CameraManager derives from data and imgFile goes to
		// cropping; a null or empty URI skips cropping.
		case CameraManager.ICameraRequestCode.CAMERA_PHOTO_TACK:
			String mUri = CameraManager.getInstance(this).tackResult(this, data,
					imgFile);
			if (mUri != null && !"".equals(mUri)) {
				CameraManager.getInstance(this).cutting(this, CameraManager.IMAGE_TYPE_HEAD, mUri);
			}
			break;
		case CameraManager.ICameraRequestCode.CAMERA_PHOTO_CUTTING:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bitmap = extras.getParcelable("data");
					// The cropped image arrives as the "data" parcelable and is wrapped in a
					// SoftReference so recycleRefIfNeeded can free it after compression.
					SoftReference<Bitmap> bmpRef = new SoftReference<Bitmap>(
							bitmap);
					if (bmpRef != null) {
						if (bmpRef.get() != null) {
							try {
								// PNG is lossless, so the quality argument of 100 has no effect.
								bmpRef.get().compress(Bitmap.CompressFormat.PNG,
										100, baos);
								photoBytes = baos.toByteArray();
								baos.close();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								recycleRefIfNeeded(bmpRef);
							}
						}
					}

				}
				Log.i("leung", "start  uploadUserIcon");
				// A result is returned even when extras were null, carrying photoBytes as it
				// stands.
				Intent intent = new Intent();
				intent.putExtra("head_data", photoBytes);
				setResult(RESULT_OK, intent);
				mHandler.sendEmptyMessage(ClOSEWINDOW);
				finish();
				// finish() only schedules the close, so this deletion of the temporary file still
				// runs.
				deleteFile(imgFile);
			}
			break;
		// Picked from local storage: the image URI goes to BackCameraManager's cropping step; with
		// no data or no URI the screen cancels.
		case CameraManager.ICameraRequestCode.CAMERA_PHOTO_LOCAL:
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
				if (uri != null) {
					BackCameraManager
							.getInstance(this)
							.cutting(this, BackCameraManager.IMAGE_TYPE_HEAD,
									uri.toString());
				}
			}
			if (data == null || uri == null) {
				sendCloseWindow();
			}
			break;
		default:
			sendCloseWindow();
			break;
		}

	}

	/**
	 * Shared cancel path: sets RESULT_CANCELED with havadata=false and finishes.
	 */
	private void sendCloseWindow() {
		mHandler.sendEmptyMessage(ClOSEWINDOW);
		Intent intent = new Intent();
		intent.putExtra(HAVADATA, false);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		sendCloseWindow();
	}

	/**
	 * Returns true only when an existing regular file was deleted; null, missing paths and
	 * directories give false, and if delete throws, the file is queued for deletion at VM exit.
	 */
	public boolean deleteFile(File f) {
		boolean del = false;
		if (f != null) {
			try {
				if (f.exists()) {
					if (f.isFile()) {
						try {
							del = f.delete();

						} catch (Exception ex) {
							f.deleteOnExit();
						}
					}
				}
			} catch (Exception e) {

			}
		}
		return del;
	}

	/**
	 * 清理软引用的图片对象
	 */
	public void recycleRefIfNeeded(SoftReference<Bitmap> bmpRef) {

		// Recycles only a bitmap that is still reachable and not yet recycled, then clears the
		// reference.
		if (bmpRef != null && bmpRef.get() != null && !bmpRef.get().isRecycled()) {
			bmpRef.get().recycle();
			bmpRef.clear();
		}
	}
}
