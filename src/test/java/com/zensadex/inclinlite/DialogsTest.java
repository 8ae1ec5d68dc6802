/*
 * Drives MainActivity's dialogs by taps, as a user would, on a fresh device from Host.start in
 * each test: preferences, the model list, the colour picker, the map button, about and help. Each
 * flow taps the settings button, which shows the preferences dialog under position 0. It then taps
 * one of that dialog's buttons and fetches the next dialog by its position through Host.dialog.
 * Host.dialog waits for the fragment tag, so a dialog can only be fetched after the tap that opens
 * it. Results are checked in the values Set stores and in the activity's views, with private
 * fields read through Host.field.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensadex.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10, 11 and 13 to 16: the dialogs, opened from MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/** Taps the settings button, then the given entry of the preferences dialog. */
	static <T extends DialogFragment> T fromSettings(MainActivity a, int button, int pos) throws Exception {
		// The settings tap must come first because the buttons live in the preferences dialog; the
		// result is whatever dialog carries the tag for pos, and the map test passes 0 and ignores
		// it.
		Host.tap(a.findViewById(R.id.img_set));
		Host.tap(Host.dialog(a, 0).getView().findViewById(button));
		return Host.dialog(a, pos);
	}

	/**
	 * Each pass fetches the view again and lets the looper run, so a control that cycles through
	 * states moves one state per tap; two taps on a three-state control land on its third state.
	 */
	static void tap(DialogFragment d, int id, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) Host.tap(d.getView().findViewById(id));
	}

	@Test
	public void preferencesOkKeepsAndAppliesThemWithProStatesFallingBackInTheFree() throws Exception {
		MainActivity a = Host.start();
		Host.tap(a.findViewById(R.id.img_set));
		DialogPref d = Host.dialog(a, 0);
		// Each of the four switches is flipped once from its first-start value; the stored boolean
		// array below reads all true afterwards.
		for (int id : new int[] { R.id.toggle_full, R.id.toggle_vibr, R.id.toggle_lock, R.id.toggle_switch }) tap(d, id, 1);
		tap(d, R.id.custom_tg_deg, 1); // image -> text
		tap(d, R.id.custom_tg_dir, 2); // image -> text -> none
		tap(d, R.id.custom_tg_spd_unit, 1); // km/h -> mph
		tap(d, R.id.custom_tg_orient, 1); // portrait -> sensor, pro only
		tap(d, R.id.custom_tg_filter, 2); // medium -> high -> none
		tap(d, R.id.image_1, 1); // back -> left
		tap(d, R.id.image_2, 1); // left -> front, pro only
		// The pro badge for the second image shows because the chosen view is pro only and this
		// run is free.
		assertEquals(View.VISIBLE, d.getView().findViewById(R.id.image_pro_2).getVisibility());
		tap(d, R.id.button_pref_ok, 1);

		// The free run stores the free fallbacks, not the pro-only orientation and view tapped
		// above; the portrait orientation and the container views below confirm this.
		assertArrayEquals(new int[] { 2, 0, 1, 1, 1, 0, 1, 0 }, Set.getIntArray(AppConstants.PREF_NAME_INT, 8));
		assertArrayEquals(new boolean[] { true, true, true, true }, Set.getBooleanArray(AppConstants.PREF_NAME_BOOL, 4));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		// Degrees switched to text shows the percent text and hides its image; direction set to
		// none hides both the compass and its text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_percent).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.view_percent).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.view_compass).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.text_dir).getVisibility());
		// my_view is private, so it is read by reflection; the two containers end on views 1 and
		// 0.
		assertEquals(1, Host.field(a.findViewById(R.id.container_1), "my_view"));
		assertEquals(0, Host.field(a.findViewById(R.id.container_2), "my_view"));
		Host.tilt(MainScreenTest.pitch(20), 1); // no filter: at once; swapped: the pitch to the back view
		assertEquals(20f, MainScreenTest.angle(a, R.id.container_2), 0.01f);
		// 20 m/s is 72 km/h, or about 44.7 mph, and the label in mph shows 44.
		MainScreenTest.drive(20f, 0f);
		assertEquals("44", MainScreenTest.text(a, R.id.text_speed));
		// A second round with only fullscreen toggled shows that the flag is cleared as well as
		// set.
		Host.tap(a.findViewById(R.id.img_set));
		tap(Host.dialog(a, 0), R.id.toggle_full, 1);
		tap(Host.dialog(a, 0), R.id.button_pref_ok, 1);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// prepare clears the stored preferences, so the pro flag has to be put after it and before
		// launch.
		Host.prepare();
		Host.prefs().putBoolean(AppConstants.PREF_NAME_BOOL_VER, true).commit();
		MainActivity p = Host.launch();
		Host.tap(p.findViewById(R.id.img_set));
		DialogPref pd = Host.dialog(p, 0);
		tap(pd, R.id.custom_tg_orient, 1);
		tap(pd, R.id.image_2, 1);
		tap(pd, R.id.button_pref_ok, 1);
		// In the pro run the sensor orientation and the tapped view are kept and applied.
		assertArrayEquals(new int[] { 1, 1, 1, 0, 2, 1, 0, 2 }, Set.getIntArray(AppConstants.PREF_NAME_INT, 8));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, p.getRequestedOrientation());
	}

	/**
	 * Names come from the adapter's data, so the rows need not be laid out; the order is the
	 * adapter's.
	 */
	static List<String> models(DialogList d) {
		List<String> ret = new ArrayList<String>();
		for (ItemList item : ((AdapterList) ((ListView) d.getView().findViewById(R.id.list_mod)).getAdapter()).data)
			ret.add(item.getVal());
		return ret;
	}

	@Test
	public void modelListSelectsLoadsAndDeletesAModel() throws Exception {
		MainActivity a = Host.start();
		// Copies every image of a bundled model under a second name, one file per suffix in
		// EXTENDS_IMG; deleting one of its images leaves that model incomplete.
		for (String view : AppConstants.EXTENDS_IMG)
			Files.copy(new File(Host.MODELS + "Ford Maverick" + view).toPath(), new File(Host.MODELS + "Jeep" + view).toPath());
		new File(Host.MODELS + "Jeep_L.png").delete(); // a missing model file
		DialogList d = fromSettings(a, R.id.button_load, 1);
		// Sorted, so the check does not depend on the order of the listing.
		assertEquals(List.of("Ford Maverick", "Jeep"), models(d).stream().sorted().toList());
		ListView list = d.getView().findViewById(R.id.list_mod);
		// The position is looked up in the adapter data, and the click passes no view.
		list.performItemClick(null, models(d).indexOf("Jeep"), 0);
		assertEquals("Jeep", ((TextView) d.getView().findViewById(R.id.text_model_title)).getText().toString());
		tap(d, R.id.button_list_ok, 1);
		assertEquals("Jeep", Set.getString(AppConstants.MODEL_CURRENT));
		ViewContainer one = a.findViewById(R.id.container_1), two = a.findViewById(R.id.container_2);
		// OK stores the name and both containers load in the background; the wait ends when
		// neither loading flag is set.
		assertTrue(Host.waitFor(() -> !one.loading && !two.loading));
		assertNotNull(Host.car(a, R.id.container_1));
		assertNull(Host.car(a, R.id.container_2)); // its left view is missing

		DialogList del = fromSettings(a, R.id.button_load, 1);
		ListView l2 = del.getView().findViewById(R.id.list_mod);
		// performLongClick needs a real row, and populateItems gives the list its child views, so
		// getChildAt finds the row at the model's position.
		shadowOf(l2).populateItems();
		l2.getChildAt(models(del).indexOf("Ford Maverick")).performLongClick();
		assertEquals(View.VISIBLE, del.getView().findViewById(R.id.lay_delete).getVisibility());
		assertEquals("Delete Ford Maverick", ((TextView) del.getView().findViewById(R.id.text_model_delete)).getText().toString());
		// Confirming removes the entry from the adapter and its files from storage, checked here
		// with one of its images.
		tap(del, R.id.image_list_delete_ok, 1);
		assertEquals(List.of("Jeep"), models(del));
		assertFalse(new File(Host.MODELS + "Ford Maverick_B.png").exists());
	}

	/** A drag on the picker: down at radius r, then a move to the ring angle deg. */
	static void ring(ColorPicker cp, float r, double deg) {
		// The down lands on the ring of radius r, straight right of the centre, so r chooses which
		// ring the drag sets; cx serves as both coordinates of the centre.
		float c = cp.cx;
		cp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + r, c, 0));
		double rad = Math.toRadians(deg);
		// With deg 120, cos is -0.5 and sin about 0.866, so the move lands at (c - r/2, c + 0.866
		// r), below and left of the centre, since screen y grows downward.
		cp.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, c + r * (float) Math.cos(rad), c + r * (float) Math.sin(rad), 0));
		cp.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, c + r, c, 0));
	}

	@Test
	public void colourRingsSetHueSaturationValueAndAlphaAndOkRecoloursTheScreen() throws Exception {
		MainActivity a = Host.start();
		int stored = Set.getIntArray(AppConstants.PREF_NAME_COLORS, 6)[0];
		// A change left with back must not reach the stored colours: reopening preferences and
		// pressing OK still paints stored colour 0.
		DialogColor cancelled = fromSettings(a, R.id.button_color, 2);
		tap(cancelled, R.id.color_0, 1);
		ColorPicker picker = cancelled.getView().findViewById(R.id.color_picker);
		ring(picker, picker.r_satur, 45);
		cancelled.getDialog().onBackPressed();
		Host.tap(a.findViewById(R.id.img_set));
		tap(Host.dialog(a, 0), R.id.button_pref_ok, 1);
		assertEquals(stored, ((ColorDrawable) a.findViewById(R.id.rel_main).getBackground()).getColor());
		DialogColor d = fromSettings(a, R.id.button_color, 2);
		ColorPicker cp = d.getView().findViewById(R.id.color_picker);
		tap(d, R.id.color_0, 1);
		// While the picker is up the dialog's OK is gone; a touch at the picker's centre hides the
		// picker and brings the buttons back.
		assertEquals(View.VISIBLE, cp.getVisibility());
		assertEquals(View.GONE, d.getView().findViewById(R.id.btn_color_ok).getVisibility());
		ring(cp, cp.r_color, 120); // hue: green
		ring(cp, cp.r_satur, 45); // full saturation, half value
		ring(cp, cp.r_alpha, 180); // half transparent
		// The preview's private col_array is read by reflection; slot 0 belongs to color_0 and to
		// the first of the six stored colours.
		int[] preview = (int[]) Host.field(d.getView().findViewById(R.id.colorSet), "col_array");
		int c = preview[0];
		// Half of 255 is 127.5 and alpha must be exactly 127, while green may be one step off
		// either way.
		assertEquals(127, Color.alpha(c));
		assertEquals(0, Color.red(c));
		assertEquals(128, Color.green(c), 1);
		assertEquals(0, Color.blue(c));
		cp.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, cp.cx, cp.cy, 0)); // the centre: back to the buttons
		assertEquals(View.VISIBLE, d.getView().findViewById(R.id.btn_color_ok).getVisibility());
		tap(d, R.id.btn_color_ok, 1);
		assertEquals(c, Set.getIntArray(AppConstants.PREF_NAME_COLORS, 6)[0]);
		assertEquals(c, ((ColorDrawable) a.findViewById(R.id.rel_main).getBackground()).getColor());
	}

	@Test
	public void mapOpensTheFixedPositionOrToastsWithoutAFix() throws Exception {
		MainActivity a = Host.start();
		// Without a location, the map button only toasts.
		fromSettings(a, R.id.button_map, 0);
		assertEquals(a.getString(R.string.loc_not_found), ShadowToast.getTextOfLatestToast());
		// A location at 48.1, 11.5 and two NMEA sentences from NavigatorTest come before the map
		// is expected to open at that point with zoom 15; the activity finishes afterwards.
		MainScreenTest.drive(0f, 0f);
		Navi.getInstance(a).onNmeaReceived(0, NavigatorTest.GSA);
		Navi.getInstance(a).onNmeaReceived(0, NavigatorTest.GSA);
		Host.tap(a.findViewById(R.id.img_set));
		Host.tap(Host.dialog(a, 0).getView().findViewById(R.id.button_map));
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:48.1,11.5?z=15", map.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutLinksMailRatesAndPurchasesOnlyWhatTheStoreRecorded() throws Exception {
		MainActivity a = Host.start();
		DialogAbout d = fromSettings(a, R.id.button_about, 4);
		TextView copy = d.getView().findViewById(R.id.text_copy);
		URLSpan[] links = ((Spanned) copy.getText()).getSpans(0, copy.length(), URLSpan.class);
		assertEquals("mailto:developer@mail.example", links[0].getURL());
		// Tapping the rating bar starts the store's details page for the app's own package.
		tap(d, R.id.ratingBar, 1);
		assertEquals("market://details?id=com.zensadex.inclinlite", shadowOf(a).getNextStartedActivity().getDataString());
		Host.controller.pause().resume(); // the market app comes and goes
		DialogAbout buy = fromSettings(a, R.id.button_about, 4);
		// With no purchase recorded in IabHelper, the purchase button leaves the stored version
		// flag false.
		tap(buy, R.id.button_purchase, 1);
		assertFalse(Set.getBooleans(AppConstants.PREF_NAME_BOOL_VER)); // unpaid: still free
		// Once the SKU is recorded, a purchase from a new about dialog sets the flag and toasts
		// the getpro text.
		IabHelper.recordPurchase(MainActivity.SKU_PRO_ENABLE);
		tap(fromSettings(a, R.id.button_about, 4), R.id.button_purchase, 1);
		assertTrue(Set.getBooleans(AppConstants.PREF_NAME_BOOL_VER));
		assertEquals(a.getString(R.string.getpro), ShadowToast.getTextOfLatestToast());
		Host.controller.pause().resume();
		// After a pause and resume, the about dialog hides its purchase button.
		assertEquals(View.GONE, fromSettings(a, R.id.button_about, 4).getView().findViewById(R.id.button_purchase).getVisibility());
	}

	@Test
	public void helpShowsSixPagesNextPreviousAndClosesAfterTheLast() throws Exception {
		MainActivity a = Host.start();
		DialogHelp d = fromSettings(a, R.id.button_help, 5);
		// Each entry of the help array is one page, shown in text_help.
		String[] pages = a.getResources().getStringArray(R.array.help);
		TextView text = d.getView().findViewById(R.id.text_help);
		ImageView image = d.getView().findViewById(R.id.image_help);
		assertEquals(pages[0], text.getText().toString());
		// Five taps on next go from page 0 to page 5, whose image is help_5.
		tap(d, R.id.btn_next, 5);
		assertEquals(pages[5], text.getText().toString());
		assertEquals(R.drawable.help_5, shadowOf(image.getDrawable()).getCreatedFromResId());
		tap(d, R.id.btn_prev, 1);
		assertEquals(pages[4], text.getText().toString());
		// The first tap goes from page 4 to page 5; next on the last page dismisses the dialog, so
		// it is no longer added.
		tap(d, R.id.btn_next, 2);
		assertFalse(d.isAdded());
	}
}
