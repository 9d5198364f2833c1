/*
 * Checks that MediaManager.query gives null for a content URI whose cursor has no rows and closes
 * that cursor, and gives "" when the URI itself is null.
 */
package com.dalvivan.logic.head;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dalvivan.logic.net.ConnectionCheckerTest.CursorProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void uriWithoutRowOrNoUriGivesNoPath() {
		Robolectric.setupContentProvider(CursorProvider.class, "picker");
		// Only the DATA column is present, and no row is added.
		MatrixCursor none = new MatrixCursor(new String[] { MediaManager.IImageColumns.DATA });
		CursorProvider.cursor = none;
		MediaManager media = MediaManager.getInstance(context);
		assertNull(media.query(context, Uri.parse("content://picker/images/7")));
		assertTrue(none.isClosed());
		// A null Uri yields "", which differs from the null returned for a URI with no row.
		assertEquals("", media.query(context, (Uri) null));
	}
}
