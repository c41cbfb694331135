/*
 * Launches MainActivity from the package's launch intent and checks, in one run, the window
 * set-up, the first analytics event, the licence dialog and its acceptance, the session logs and a
 * second launch. The licence choice is kept in the MisPreferencias shared preferences under
 * eula_accepted, so the second launch in the same test sees it as accepted and must raise no new
 * dialog.
 */
package com.jalretec.stereosoundbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Window;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/*
 * The start: the launcher's intent brings MainActivity through its whole lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherStartsMainActivityAndLicenceIsAskedOnlyUntilAccepted() {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the intent the package manager resolves for launching this package, not a bare
		// intent for the class.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		MainActivity activity = controller.get();
		// Runs what setup posted to the main looper before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertNotNull(activity.findViewById(R.id.iv_onbutton));
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals("porrascads_start {activity=game}", ShadowLog.getLogsForTag("ParseAnalytics").get(0).msg);

		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.eula_text), shadowOf(eula).getMessage());
		// Accepting should write eula_accepted; the idle lets posted work finish before the
		// preference is read.
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getBoolean("eula_accepted", false));
		controller.pause().stop().destroy();
		// FlurryAgent writes one log line per onStartSession or onEndSession call, so two lines
		// match one start and one end over the whole lifecycle.
		assertEquals(2, ShadowLog.getLogsForTag("FlurryAgent").size());

		Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// Getting the same dialog object back means the second launch showed no new licence
		// dialog.
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
	}
}
