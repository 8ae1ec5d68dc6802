/*
 * Exercises the file explorer library's public calls: storage writes, reads, listings and deletes,
 * unzipping, HTTP download and fetch, and FTP listing against a ModelServer started once for the
 * class. The test is the library's listener and records each callback as a string in events, while
 * the FTP listing lands in ftp. Asynchronous results are awaited with Host.waitFor. setUp resets
 * the device through Host.prepare, which clears the Explorer singleton, before getInstance, so
 * each test gets a new Explorer bound to its own listener.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;

import android.os.Environment;

import com.gmail.oleg.j.v.fileexplorer.Explorer;
import com.gmail.oleg.j.v.fileexplorer.ExplorerConst;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import modelserver.ModelServer;

/** Job 19: the file explorer library's public calls, against the model server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest implements Explorer.OnFileExplorerListener, ExplorerConst {
	static ModelServer server;
	private Explorer exp;
	/**
	 * Callbacks can arrive while the test polls, so events is synchronized and ftp is volatile.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private volatile ArrayList<String> ftp;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ModelServer();
		server.start(new File("stubs/models"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		exp = Explorer.getInstance();
		exp.setOnFileExplorerListener(this);
	}

	private static ByteArrayInputStream text(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void storageWriteListReadDelete() {
		assertTrue(exp.isExternalAvailable());
		exp.makeDir("/t/");
		assertTrue(exp.checkDir("/t/"));
		assertTrue(exp.writeExternal(text("abc"), "/t/a.txt"));
		assertTrue(exp.writeExternal(text("z"), "/t/a.zip"));
		assertTrue(exp.writeExternal(text("p"), "/t/s/bb.png"));
		// The expected names hold one a for the two files a.txt and a.zip and s for the
		// sub-folder; the nested png is not listed.
		ArrayList<String> list = exp.getFileList("/t/", 4);
		Collections.sort(list);
		assertEquals(List.of("a", "s"), list);
		assertEquals("abc", Explorer.convertStreamToString(exp.readExternal("/t/a.txt")));
		exp.deleteFromSd("/t/a.txt");
		assertFalse(exp.checkFile("/t/a.txt"));
		assertNull(exp.readExternal("/t/a.txt"));
		// Yields three bytes, then throws, so the write fails part way.
		InputStream breaksOff = new InputStream() {
			int n;
			public int read() throws IOException {
				if (n++ < 3) return 'a';
				throw new IOException();
			}
		};
		assertFalse(exp.writeExternal(breaksOff, "/t/c.txt"));
		assertFalse(exp.checkFile("/t/c.txt"));
		// The failed write leaves no file and raises one ERROR_WRITE_SD callback; since events
		// holds only that entry, the earlier calls raised none.
		assertEquals(List.of("error " + ERROR_WRITE_SD), events);
		// With the card removed, availability turns false, listing returns null and writes fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(exp.isExternalAvailable());
		assertNull(exp.getFileList("/t/", 4));
		assertFalse(exp.writeExternal(text("abc"), "/t/b.txt"));
	}

	@Test
	public void unzipRefusesEntriesOutsideTheTarget() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// A folder entry, a file inside it and an entry whose path climbs out of the target;
			// only file entries get one byte of content.
			for (String name : new String[] { "m/", "m/x.png", "../evil.txt" }) {
				zip.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) zip.write(1);
			}
		}
		exp.unzipFile(new ByteArrayInputStream(bytes.toByteArray()), "/t/");
		assertTrue(exp.checkFile("/t/m/x.png"));
		assertFalse(exp.checkFile("/evil.txt"));
		// There is one count callback per entry, the refused one included, then a single unzip
		// callback.
		assertEquals(List.of("count 1", "count 2", "count 3", "unzip"), events);
	}

	@Test
	public void httpDownloadToStorageUnzipsWithProgress() throws Exception {
		exp.getFromHttpToSd("http://files.example/ifull/", "Unimog.zip", "/dl/", true);
		assertTrue(Host.waitFor(() -> events.contains("loaded")));
		for (String view : AppConstants.EXTENDS_IMG) assertTrue(exp.checkFile("/dl/Unimog" + view));
		// The 100 percent progress comes right before the first unzip count, so unpacking follows
		// the finished download.
		assertEquals("progress 100 Unimog.zip", events.get(events.indexOf("count 1") - 1));
		assertFalse(events.toString().contains("error"));
	}

	@Test
	public void ftpListsTheFolderWithTheExtensionCut() throws Exception {
		exp.getFileList("models.example", "FTP_USER", "FTP_PASSWORD", "/http/ifree/");
		assertTrue(Host.waitFor(() -> ftp != null));
		Collections.sort(ftp);
		// Listing the free folder returns model names with the extension cut.
		assertEquals(List.of("Defender", "Wrangler"), ftp);
		exp.getFileList("models.example", "FTP_USER", "wrong", "/http/ifree/");
		// A wrong password ends in ERROR_FTP_DISCONNECT.
		assertTrue(Host.waitFor(() -> events.contains("error " + ERROR_FTP_DISCONNECT)));
	}

	@Test
	public void httpFetchOfATextReportsLoadedOrError() throws Exception {
		// The fetch returns the file's content as text, and a zip archive starts with PK.
		assertTrue(exp.getFromHttp("http://files.example/ifull/", "Defender.zip").startsWith("PK"));
		assertTrue(Host.waitFor(() -> events.contains("loaded")));
		// A missing file returns null and reports both ERROR_HTTP and ERROR_HTTP_IO.
		assertNull(exp.getFromHttp("http://files.example/ifull/", "none.zip"));
		assertTrue(Host.waitFor(() -> events.contains("error " + ERROR_HTTP)));
		assertTrue(events.contains("error " + ERROR_HTTP_IO));
	}

	/**
	 * Each callback is stored as its name and value, so the tests compare plain strings;
	 * onFtpReplyString is ignored.
	 */
	public void onError(int rc) { events.add("error " + rc); }
	public void onUnzip() { events.add("unzip"); }
	public void onUnzipCount(int count) { events.add("count " + count); }
	public void onHttpProgress(int per, String name) { events.add("progress " + per + " " + name); }
	public void onHttpLoaded() { events.add("loaded"); }
	public void onFtpListLoaded(ArrayList<String> files) { ftp = files; }
	public void onFtpReplyString(String rs) { }
}
