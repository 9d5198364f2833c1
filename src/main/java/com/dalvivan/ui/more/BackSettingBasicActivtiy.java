/*
 * Runs a bottom popup menu for picking a head image, either from local photos or from a new camera
 * shot, and drives the chosen image through a crop step back to the caller. onClick starts the
 * pick or capture through CameraManager. onActivityResult routes by request code: a capture goes
 * to CameraManager cropping, a local pick goes to BackCameraManager cropping, and the crop result
 * returns as "head_data" bytes with RESULT_OK. The capture file imgFile survives recreation
 * through the saved state, and cancel paths end in sendCloseWindow, which returns RESULT_CANCELED
 * with "havadata" false.
 */
package com.dalvivan.ui.more;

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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.head.BackCameraManager;
import com.dalvivan.logic.head.CameraManager;
import com.dalvivan.logic.head.FileManager;
import com.dalvivan.util.SDCardUtils;
import com.dalvivan.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class BackSettingBasicActivtiy extends Activity implements View.OnClickListener {
	ProgressDialog dialog;

	/**
	 * Keys for the saved-instance Bundle; onSaveInstanceState always writes the flag, so onCreate
	 * sees it whenever a saved state exists.
	 */
	private String EXTRA_KILLED = "killed";
	private String EXTRA_IMGFILE = "imgFile";
	private String mTitleStr;
	
	private byte[] photoBytes;


	public static final int IMAGE_PHOTO = 9;

	public static final int SHOWWINDOW = 1;
	public static final int ClOSEWINDOW = -2;

	private View popView;
	public static final String URL = "url";
	// 表示传回的数据中是否包括bitmap数据
	public static final String HAVADATA = "havadata";
	public static final String INDEX = "index";
	public static final String PHOTOBYTES = "photoBytes";
	
	private PopupWindow popupWindow;
	private File imgFile;
	/**
	 * Created with the activity, so its messages are handled on the UI thread, where the
	 * full-screen popup is built and shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWWINDOW:
				popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				try {
					// A failure to show the popup is ignored, which leaves the activity without
					// its menu.
					popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {
				}
				break;
			case ClOSEWINDOW:
				if (popupWindow != null && popupWindow.isShowing()) {
					
				}
				break;

			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleStr = getIntent().getStringExtra("title_str");
		// imgFile is rebuilt from its saved path so that a photo taken into it can still be read
		// in onActivityResult after the activity has been recreated.
		if (savedInstanceState != null) {
			boolean killed = savedInstanceState.getBoolean(EXTRA_KILLED);
			if (killed) {
				String imgFileStr = savedInstanceState.getString(EXTRA_IMGFILE);
				if (imgFileStr != null) {
					imgFile = new File(imgFileStr);
				}
			}
		}

		// Must run before any content is attached to the window; findView only inflates the popup
		// layout and never calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		findView();
		// The popup is shown 200 ms later through the handler rather than directly in onCreate.
		mHandler.sendEmptyMessageDelayed(SHOWWINDOW, 200);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_KILLED, true);
		if (imgFile != null) {
			outState.putString(EXTRA_IMGFILE, imgFile.toString());
		}
	}

	private void findView() {
		popView = getLayoutInflater().inflate(R.layout.popwindow, null);
		TextView titleView = (TextView) popView.findViewById(R.id.pop_menu_2);
		// The title row stays as the layout defines it unless a non-empty "title_str" extra was
		// passed.
		if (!StringUtil.isNull(mTitleStr)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(mTitleStr);
		}
		View view = popView.findViewById(R.id.pop_menu_0);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		view = popView.findViewById(R.id.pop_menu_1);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		view = popView.findViewById(R.id.pop_menu_3);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		popView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_menu_0:
			if (SDCardUtils.isStorageState())
				CameraManager.getInstance(BackSettingBasicActivtiy.this).localPhoto(
						BackSettingBasicActivtiy.this);
			else
				sendCloseWindow();

			break;
		case R.id.pop_menu_1:
			// The capture file is created only once and reused when a restored or earlier imgFile
			// already exists; without usable storage the screen closes as cancelled.
			if (SDCardUtils.isStorageState()) {
				if (imgFile == null)
					imgFile = FileManager.getInstance().creatFile("lehai", null);
				CameraManager.getInstance(BackSettingBasicActivtiy.this).tackPhoto(
						BackSettingBasicActivtiy.this, imgFile);
			} else
				sendCloseWindow();

			break;
		case R.id.pop_menu_3:
			finish();
			break;
		default:
			sendCloseWindow();
			break;
		}
	}

	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		Log.i("leung", "back key onActivityResult!" + requestCode + ": " + resultCode);
		switch (requestCode) {
		case CameraManager.ICameraRequestCode.CAMERA_PHOTO_TACK:
			String mUri = CameraManager.getInstance(BackSettingBasicActivtiy.this).tackResult(this, data,
					imgFile);
			// Only a non-empty URI from the capture result is sent on to cropping; otherwise
			// nothing further happens for this request.
			if (mUri != null && !"".equals(mUri)) {
				CameraManager.getInstance(this).cutting(this, CameraManager.IMAGE_TYPE_HEAD, mUri);
			}
			break;
		case CameraManager.ICameraRequestCode.CAMERA_PHOTO_CUTTING:
			SoftReference<Bitmap> bmpRef = null;
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped image arrives as a Bitmap in the "data" extra and is written as
					// PNG at quality 100 into memory. The finally block recycles the bitmap
					// whether or not compression succeeded.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bitmap = extras.getParcelable("data");
					bmpRef = new SoftReference<Bitmap>(bitmap);
					if (bmpRef != null && bmpRef.get() != null) {
						try {
							bmpRef.get().compress(Bitmap.CompressFormat.PNG, 100, baos);
							photoBytes = baos.toByteArray();
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							recycleRefIfNeeded(bmpRef);
						}
					}
				}
				// If extras are missing, photoBytes keeps its previous value, which is null unless
				// an earlier crop set it.
				Log.i("leung", "start  uploadUserIcon");
				Intent intent = new Intent();
				intent.putExtra("head_data", photoBytes);
				setResult(RESULT_OK, intent);
				mHandler.sendEmptyMessage(ClOSEWINDOW);
				finish();
				// The capture file is removed after the result is set, since the image now travels
				// as bytes.
				deleteFile(imgFile);
			}
			break;
		case CameraManager.ICameraRequestCode.CAMERA_PHOTO_LOCAL:
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
				if (uri != null) {
					BackCameraManager.getInstance(BackSettingBasicActivtiy.this).cutting(
							BackSettingBasicActivtiy.this, BackCameraManager.IMAGE_TYPE_HEAD, uri.toString());
				}
			}
			// A missing Intent or a missing URI means no image was picked, so the screen closes as
			// cancelled.
			if (data == null || uri == null) {
				sendCloseWindow();
			}
			break;
		default:
			sendCloseWindow();
			break;
		}
	}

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
	 * Returns true only when an existing regular file was deleted. A null path, a missing path or
	 * a directory returns false, and if delete throws, the file is only scheduled for removal at
	 * VM exit.
	 */
	public boolean deleteFile(File file) {
		boolean deleteSuccess = false;
		try {
			if (file != null && file.exists() && file.isFile()) {
				try {
					deleteSuccess = file.delete();
				} catch (Exception e) {
					file.deleteOnExit();
				}
			}
		} catch (Exception e) {
			deleteSuccess = false;
		}
		return deleteSuccess;
	}

	/**
	 * Recycles and clears the referenced bitmap once; a null reference, a collected bitmap or an
	 * already recycled one is left alone.
	 */
	public void recycleRefIfNeeded(SoftReference<Bitmap> bmpRef) {
		if (bmpRef != null && bmpRef.get() != null && !bmpRef.get().isRecycled()) {
			bmpRef.get().recycle();
			bmpRef.clear();
		}
	}

}
