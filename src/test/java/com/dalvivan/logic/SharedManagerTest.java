/*
 * Round-trips values through the SharedManager singleton for the Robolectric application: strings,
 * ints, a saved list object, the token and id pair, and the defaults for a missing key.
 */
package com.dalvivan.logic;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedManagerTest {
	private final SharedManager sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void savedValuesReadBack() {
		sm.saveStringDate("t_name", "lee");
		sm.saveIntDate("t_count", 7);
		// saveDate takes the value first and the key second, the opposite order to the other
		// savers.
		sm.saveDate(new ArrayList<Integer>(Arrays.asList(3, 5)), "t_ids");
		assertEquals("lee", sm.getStringDate("t_name"));
		assertEquals(7, sm.getIntDate("t_count"));
		// The list comes back equal, holding 3 and 5.
		assertEquals(Arrays.asList(3, 5), sm.getObject("t_ids"));
	}

	@Test
	public void idAndTokenKeptApart() {
		// Token and id are saved one after the other and must not overwrite each other.
		sm.saveToken("tk1");
		sm.saveId(42);
		assertEquals(42, sm.getId());
		assertEquals("tk1", sm.getToken());
	}

	@Test
	public void missingKeyGivesDefaults() {
		// A missing key reads as "" for strings, 0 for ints and null for objects.
		assertEquals("", sm.getStringDate("t_none"));
		assertEquals(0, sm.getIntDate("t_none"));
		assertNull(sm.getObject("t_none"));
	}
}
