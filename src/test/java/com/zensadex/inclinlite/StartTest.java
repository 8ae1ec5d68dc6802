/*
 * Starts MainActivity once and checks the first-start state: no title bar, screen kept on, the
 * default model unpacked as one file per image suffix, the first-set flag saved, and a car in both
 * gauge containers.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;

import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 1: the main screen on first start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartUnpacksDefaultModelIntoBothGauges() throws Exception {
		MainActivity a = Host.start();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		for (String view : AppConstants.EXTENDS_IMG)
			assertTrue(new File(Host.MODELS + "Ford Maverick" + view).isFile());
		// Set here is the app's class from this package, not java.util.Set.
		assertTrue(Set.getBooleans(AppConstants.PREF_NAME_FIRST_SET));
		assertEquals("Ford Maverick", Set.getString(AppConstants.MODEL_CURRENT));
		assertNotNull(Host.car(a, R.id.container_1));
		assertNotNull(Host.car(a, R.id.container_2));
	}
}
