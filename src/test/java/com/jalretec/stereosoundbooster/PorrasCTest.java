/*
 * Checks the cross-promotion shown by activity.porrasc, with the promotion rows written as JSON
 * files that ParseQuery reads from the folder named by the system property parse.data. Each test
 * writes a class's rows, launches MainActivity and idles the main looper so the posted query and
 * image callbacks run. It then checks which views are visible and which link is started. The
 * property is cleared after every test, so one test's rows do not reach the next.
 */
package com.jalretec.stereosoundbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

/*
 * Cross-promotion from the rows given to the Parse stand-in, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class PorrasCTest {

	static final String LINK = "https://example.com/promo";
	/**
	 * The default row that every test here expects to be shown: each filter field is ALL, percent
	 * is 100 and webview is NULL.
	 */
	static final String ROW = "{\"country\":\"ALL\",\"package\":\"com.example.other\",\"percent\":100,\"connection\":\"ALL\","
			+ "\"operator\":\"ALL\",\"link\":\"" + LINK + "\",\"image\":\"promo.png\",\"webview\":\"NULL\"}";

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@After
	public void noData() {
		System.clearProperty("parse.data");
	}

	/**
	 * Returns ROW with fields replaced, reading changes two at a time as key then value; for
	 * example row("country", "GB") gives the same row with country GB. An odd count reads past the
	 * end of the array.
	 */
	static String row(Object... changes) throws Exception {
		JSONObject row = new JSONObject(ROW);
		for (int i = 0; i < changes.length; i += 2) {
			row.put((String) changes[i], changes[i + 1]);
		}
		return row.toString();
	}

	void rows(String className, String... rows) throws Exception {
		// Replaces the class's whole file with a JSON array of the given rows, so a second call
		// for the same class drops the earlier rows.
		Files.write(new File(data.getRoot(), className + ".json").toPath(), ("[" + String.join(",", rows) + "]").getBytes("UTF-8"));
		// The row's image field names promo.png, which ParseObject resolves beside the JSON file,
		// so the image is copied there from the test resources.
		Files.copy(getClass().getResourceAsStream("/promo.png"), new File(data.getRoot(), "promo.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("parse.data", data.getRoot().getPath());
	}

	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ParseQuery and ParseFile deliver their results on the main looper, so idling runs them
		// before the caller looks at any view.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View v) {
		// Sends only an ACTION_DOWN at the origin, with no ACTION_UP.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static String nextLink(MainActivity activity) {
		// Takes the next started intent off the queue, so two calls read two starts in order.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void promoInterstitialShowsItsImageTapOpensLinkAndXCloses() throws Exception {
		rows("Interstitial", ROW);
		MainActivity activity = launch();
		View layout = activity.findViewById(R.id.rl_porrasc);
		ImageView image = (ImageView) activity.findViewById(R.id.porrasc_interstitial);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertNotNull(image.getDrawable());

		touch(image);
		assertEquals(LINK, nextLink(activity));
		assertEquals(View.GONE, layout.getVisibility());
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("ParseAnalytics");
		assertEquals("cross5_click {ad_unit=interstitial}", events.get(events.size() - 1).msg);

		// Asks for the interstitial again from the same row, which shows the layout once more so
		// the close button can be tried.
		activity.porrasc.crosspromo(Porras_c.PORRASC.Interstitial, 0);
		idle();
		assertEquals(View.VISIBLE, layout.getVisibility());
		activity.findViewById(R.id.porrasc_close).performClick();
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void promoBannerStandsInForTheAdViewUntilTapped() throws Exception {
		rows("Banner", ROW);
		MainActivity activity = launch();
		View banner = activity.findViewById(R.id.rl_porrasc_banner);
		View adView = activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// While the promotion banner shows, the ad view is hidden; the tap swaps them back.
		assertEquals(View.GONE, adView.getVisibility());
		assertNotNull(((ImageView) activity.findViewById(R.id.porrasc_banner)).getDrawable());

		touch(banner);
		assertEquals(LINK, nextLink(activity));
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void loadingAdShowsTheViewWithoutRowAndWithRowRestartsAndOpensLink() throws Exception {
		// No rows are written, so parse.data is unset and the query finds nothing.
		MainActivity activity = launch();
		View adView = activity.findViewById(R.id.adView);
		activity.porrasc.crosspromo(Porras_c.PORRASC.Loading_ad, R.id.adView);
		idle();
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertNotNull(adView.getAnimation());

		rows("Loading_ad", ROW);
		activity.porrasc.crosspromo(Porras_c.PORRASC.Loading_ad, R.id.adView);
		idle();
		View banner = activity.findViewById(R.id.rl_porrasc_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.GONE, adView.getVisibility());
		touch(banner);
		assertEquals(LINK, nextLink(activity));
		// After the promotion link, a second start opens MainActivity again and the current
		// activity finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bangShowsAMarketButtonOrTheRowsWebView() throws Exception {
		rows("Bang", ROW);
		MainActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_porrascbang).getVisibility());
		activity.findViewById(R.id.porrascbang_button).performClick();
		assertEquals("market://details?id=com.example.other", nextLink(activity));

		// Rewrites the Bang rows with a web page instead of NULL, then asks for the bang again
		// with its layout, button and webview ids.
		rows("Bang", row("webview", "https://example.com/bang"));
		activity.porrasc.bang(R.id.rl_porrascbang, R.id.porrascbang_button, R.id.porrascbang_webview, 0);
		idle();
		WebView webview = (WebView) activity.findViewById(R.id.porrascbang_webview);
		assertEquals(View.VISIBLE, webview.getVisibility());
		assertEquals("https://example.com/bang", shadowOf(webview).getLastLoadedUrl());
	}

	@Test
	public void backAsksAnInterstitialThenTheExitDialogWhoseNewAppOpensThePromo() throws Exception {
		rows("Interstitial", ROW);
		MainActivity activity = launch();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		// No interstitial ad object exists before the first back press; the first press creates
		// one.
		assertNull(activity.porrasc.interstitial);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNotNull(activity.porrasc.interstitial);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit dialog comes 1350 ms after the second back press. At 1349 ms the latest dialog
		// is still the licence one, and one more millisecond brings the exit dialog up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1349));
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage());
		// The neutral button is expected to open the promotion's link.
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(LINK, nextLink(activity));
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void theCountrysRowComesBeforeTheRowForAll() throws Exception {
		// The GB row comes after the ALL row, and ParseQuery returns the first row that matches
		// every condition. Getting the GB link therefore shows the country's row was asked for
		// before the row for ALL.
		rows("Interstitial", ROW, row("country", "GB", "link", "https://example.com/gb"));
		assertEquals("https://example.com/gb", launch().porrasc.porrasc_interstitial_link);
	}

	@Test
	public void aRowRefusedByPercentConnectionOrOperatorOrNoRowGoesToTheAdNetwork() throws Exception {
		// Each entry changes one field of ROW; null removes parse.data instead, so no row is found
		// at all.
		Object[][] refusals = {{"percent", -1}, {"connection", "WIFI"}, {"operator", "Other Carrier"}, null};
		for (Object[] refusal : refusals) {
			if (refusal == null) {
				System.clearProperty("parse.data");
			} else {
				rows("Interstitial", row(refusal));
			}
			MainActivity activity = launch();
			assertEquals(View.GONE, activity.findViewById(R.id.rl_porrasc).getVisibility());
			// In every case the promotion layout stays hidden and an interstitial ad object is
			// created instead.
			assertNotNull(activity.porrasc.interstitial);
		}
	}
}
