/*
 * Keeps one shared SoundPool, built on the first getInstance call from the context given then,
 * that mixes up to four streams on the music stream. The constructor loads one raw sound under key
 * 1, and playSound looks that key up to play it.
 */
package com.dalvivan.logic.other;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.dalvivan.R;

import java.util.HashMap;

public class MediaPalayer {
	private static MediaPalayer mPalayer;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	private Context mContext;

	private MediaPalayer(Context context) {
		mContext = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		setYinpin();
	}

	public static MediaPalayer getInstance(Context ctx) {
		if (mPalayer == null) {
			mPalayer = new MediaPalayer(ctx);
		}
		return mPalayer;
	}

	public void playSound(int sound, int loop) {
		Log.i("leung", "play");
		// Left and right volume 1, priority 0, rate 1; a loop of 0 plays once and -1 repeats until
		// stopped.
		soundPool.play(soundPoolMap.get(sound), 1, 1, 0, loop, 1);
	}

	private void setYinpin() {
		soundPoolMap.put(1, soundPool.load(mContext, R.raw.shake, 2));
	}

}
