/*
 * Downloads models through the list dialog from a local ModelServer serving stubs/models. online
 * opens Settings, Models, Download and waits for the progress indicator to go. items splits the
 * adapter's entries by getVer, and tapItem clicks a row by name. The server has to run before the
 * online list is opened and is stopped in each test.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import modelserver.ModelServer;

/** Job 12: online models from the model server stand-in, opened as Settings, Models, Download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static View find(DialogList d, int id) {
		return d.getView().findViewById(id);
	}

	/** Opens the online list and waits for it, or for the local list to come back. */
	private static DialogList online(MainActivity a) throws Exception {
		Host.tap(a.findViewById(R.id.img_set));
		Host.tap(Host.<DialogPref>dialog(a, 0).getView().findViewById(R.id.button_load));
		DialogList d = Host.dialog(a, 1);
		Host.tap(find(d, R.id.button_download));
		// The wait's result is not checked here; the tests check the list afterwards.
		Host.waitFor(() -> find(d, R.id.progress_wait).getVisibility() == View.GONE);
		return d;
	}

	private static List<String> items(DialogList d, boolean allowed) {
		ListView list = (ListView) find(d, R.id.list_mod);
		List<String> ret = new ArrayList<String>();
		// Only entries whose getVer equals allowed are kept; the pro-only entry comes back under
		// false.
		for (ItemList item : ((AdapterList) list.getAdapter()).data) if (item.getVer() == allowed) ret.add(item.getVal());
		return ret;
	}

	private static void tapItem(DialogList d, String name) throws InterruptedException {
		ListView list = (ListView) find(d, R.id.list_mod);
		// The position is looked up by name in the adapter data and passed as both position and
		// id.
		int pos = ((AdapterList) list.getAdapter()).data.stream().map(ItemList::getVal).toList().indexOf(name);
		list.performItemClick(null, pos, pos);
		Host.idle();
	}

	@Test
	public void freeModelDownloadsUnpacksAndLoadsIntoTheGauges() throws Exception {
		ModelServer server = new ModelServer();
		server.start(new File("stubs/models"));
		try {
			MainActivity a = Host.start();
			DialogList d = online(a);
			assertEquals(List.of("Defender", "Wrangler"), items(d, true));
			assertEquals(List.of("Unimog"), items(d, false));
			tapItem(d, "Unimog");
			assertEquals(a.getString(R.string.toast_pro), ShadowToast.getTextOfLatestToast());
			tapItem(d, "Defender");
			// The free model downloads and unpacks in the background; the download button showing
			// again marks the local list, which then holds it beside the bundled model.
			assertTrue(Host.waitFor(() -> find(d, R.id.button_download).getVisibility() == View.VISIBLE));
			assertEquals(List.of("Defender", "Ford Maverick"), items(d, true).stream().sorted().toList());
			tapItem(d, "Defender");
			// OK on the local list stores the model, and both gauges then load its images.
			Host.tap(find(d, R.id.button_list_ok));
			assertEquals("Defender", Set.getString(AppConstants.MODEL_CURRENT));
			assertTrue(Host.waitFor(() -> Host.car(a, R.id.container_1) != null && Host.car(a, R.id.container_2) != null));
		} finally {
			server.stop();
		}
	}

	@Test
	public void httpAndFtpFailuresShowTheirToastAndTheLocalList() throws Exception {
		ModelServer server = new ModelServer();
		server.start(new File("stubs/models"));
		MainActivity a = Host.start();
		DialogList d = online(a);
		// Stopping the server once the online list has loaded makes the model download fail with
		// the HTTP toast and sends the dialog back to the local list.
		server.stop();
		tapItem(d, "Defender");
		assertTrue(Host.waitFor(() -> find(d, R.id.button_download).getVisibility() == View.VISIBLE));
		assertEquals(a.getString(R.string.toast_http_err), ShadowToast.getTextOfLatestToast());
		Host.tap(find(d, R.id.button_download));
		// A second download request fails at the FTP listing, and the local list again holds only
		// the bundled model.
		assertTrue(Host.waitFor(() -> a.getString(R.string.toast_ftp_err).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Host.waitFor(() -> find(d, R.id.button_download).getVisibility() == View.VISIBLE));
		assertEquals(List.of("Ford Maverick"), items(d, true));
	}
}
