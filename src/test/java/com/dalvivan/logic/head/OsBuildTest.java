/*
 * Sets Build.BRAND and Build.MODEL by reflection, then checks that OsBuild.isModel matches the
 * entry with that brand and model and rejects another entry.
 */
package com.dalvivan.logic.head;

import static org.junit.Assert.*;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OsBuildTest {

	@Test
	public void isModelMatchesBrandAndModel() {
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "MI 1S");
		assertTrue(OsBuild.isModel(OsBuild.Model.XIAOMI_MI_1S));
		assertFalse(OsBuild.isModel(OsBuild.Model.HUAWEI_U8500));
	}
}
