/*
 * Runs the app and prints rather than asserts. It starts the model server on stubs/models and then
 * MainActivity through Host. It prints the title and keep-screen-on state, the model files on the
 * SD card, each gauge container's model image and view, and the visibility and text of the main
 * screen's indicators.
 */
package com.zensadex.inclinlite;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import modelserver.ModelServer;

/** Starts the app: the model server stand-in, then MainActivity on a prepared device; prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws Exception {
		ModelServer server = new ModelServer();
		server.start(new File("stubs/models"));
		try {
			MainActivity a = Host.start();
			int flags = a.getWindow().getAttributes().flags;
			System.out.println("== " + a.getString(R.string.app_name) + " main screen ==");
			System.out.println("title bar: " + (a.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE) ? "none" : "shown")
					+ ", screen kept on: " + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
			// File.list gives null when the folder is missing, which prints as null.
			System.out.println("models on the SD card: " + Arrays.toString(new File(Host.MODELS).list()));
			for (int id : new int[] { R.id.container_1, R.id.container_2 })
				System.out.println(a.getResources().getResourceEntryName(id) + ": model image "
						+ (Host.car(a, id) != null ? "loaded" : "missing") + ", view " + Host.field(a.findViewById(id), "my_view"));
			for (int id : new int[] { R.id.view_percent, R.id.text_percent, R.id.view_compass, R.id.text_dir,
					R.id.view_speed, R.id.text_speed, R.id.img_set, R.id.img_snd }) {
				View v = a.findViewById(id);
				System.out.println(a.getResources().getResourceEntryName(id) + ": "
						+ (v.getVisibility() == View.VISIBLE ? "visible" : "hidden")
						+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
			}
		} finally {
			// Stopping in finally frees the FTP and HTTP ports even when the activity fails to
			// start.
			server.stop();
		}
	}
}
