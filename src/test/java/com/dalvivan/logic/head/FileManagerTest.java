/*
 * Checks FileManager's picture-name test and where creatFile places a file for an account under
 * external storage.
 */
package com.dalvivan.logic.head;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	private final FileManager fm = FileManager.getInstance();

	@Test
	public void isPictureType() {
		// The match ignores case and uses the last dot, so "a.b.JPG" passes. "png" has no dot and
		// fails.
		assertTrue(fm.isPictureType("a.b.JPG"));
		assertTrue(fm.isPictureType("a.jpeg"));
		assertFalse(fm.isPictureType("a.txt"));
		assertFalse(fm.isPictureType("png"));
	}

	@Test
	public void creatFileUnderAccountFolder() {
		// Storage is marked mounted before the file is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = fm.creatFile("lehai", "x.jpg");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "tejie365/lehai/data/x.jpg"), file);
		// creatFile also creates the parent folders, tejie365/<account>/data.
		assertTrue(file.getParentFile().isDirectory());
	}
}
