/*
 * Drives MainActivity through its main button, the delayed rate dialog and the share button, each
 * test on an activity freshly launched by PorrasCTest.launch. The boost test zeroes every listed
 * stream and clicks the switch. It then waits for the worker thread mThread to bring
 * mProgressDialog to 100, and checks the volumes, the sound played, the rate dialog and the market
 * link that dialog opens.
 */
package com.jalretec.stereosoundbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/*
 * The switch, the rate dialog and the share button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The seven streams the switch is expected to raise to their maximum.
	 */
	static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
			AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};

	@Test
	public void switchBoostsEveryStreamPlaysSuccessOnceThenRateOpensMarket() throws Exception {
		MainActivity activity = PorrasCTest.launch();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		for (int stream : STREAMS) {
			// Starting from zero makes the later match with the maximum show that the switch set
			// each volume.
			audio.setStreamVolume(stream, 0, 0);
		}
		Uri sound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.success2);
		// ShadowMediaPlayer can only prepare a data source it has media info for; this one lasts
		// 1000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each MediaPlayer as it is created, to count how many times a sound is started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		ImageView onButton = (ImageView) activity.findViewById(R.id.iv_onbutton);
		onButton.performClick();
		assertEquals(R.drawable.off_button, shadowOf(onButton.getDrawable()).getCreatedFromResId());
		assertTrue(activity.mProgressDialog.isShowing());
		long end = System.currentTimeMillis() + 60000;
		// The worker thread's updates run on the main looper, so the loop keeps idling it until
		// progress reaches 100 and the thread has ended. The 60 second limit stops a stalled
		// thread from hanging the test.
		while ((activity.mProgressDialog.getProgress() < 100 || activity.mThread.isAlive()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Runs anything queued on the main looper just before the thread ended.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.mProgressDialog.isShowing());
		for (int stream : STREAMS) {
			assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
		}
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		// The rate dialog comes after a delay; 250 ms of looper time brings it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_text), shadowOf(rate).getMessage());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.volumebooster", shadowOf(activity).getNextStartedActivity().getDataString());
		// Reading with a default of true makes false prove the value was written.
		assertFalse(activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getBoolean("rate", true));
		assertTrue(activity.porrasc.isRated());
	}

	@Test
	public void progressMessageFollowsItsBandsAndKeepsTheLastBetweenThem() throws Exception {
		MainActivity activity = PorrasCTest.launch();
		activity.findViewById(R.id.iv_onbutton).performClick();
		// Stops the worker and waits for it, so only the test sets progress from here on.
		activity.mThread.interrupt();
		activity.mThread.join();
		// Each progress value is paired with the message expected at it. Both 5 and 20 give msg1,
		// and both 45 and 55 give msg3, so values within one band keep the same text.
		int[] progress = {5, 20, 35, 45, 55, 70, 85, 95};
		int[] message = {R.string.msg1, R.string.msg1, R.string.msg2, R.string.msg3, R.string.msg3, R.string.msg4, R.string.msg5, R.string.msg6};
		for (int i = 0; i < progress.length; i++) {
			activity.mProgressDialog.setProgress(progress[i]);
			activity.changeDialogMsg(progress[i]);
			assertEquals(activity.getString(message[i]), shadowOf(activity.mProgressDialog).getMessage().toString());
		}
	}

	@Test
	public void finishCancelsAPendingRateDialog() {
		MainActivity activity = PorrasCTest.launch();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		// Schedules a rate dialog 250 ms away and finishes before it is due. After 500 ms the
		// latest dialog is still the licence one, so finishing dropped the pending dialog.
		activity.porrasc.rateApp(250);
		activity.porrasc.finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(eula, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shareButtonOffersPlainTextRecommendation() {
		MainActivity activity = PorrasCTest.launch();
		ArrayList<View> share = new ArrayList<View>();
		// Finds the share button by its visible text rather than by an id.
		activity.getWindow().getDecorView().findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_TEXT);
		share.get(0).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("recommend"));
	}
}
