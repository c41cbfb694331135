/*
 * Shows a screen where tapping a switch opens a progress dialog that a background thread advances
 * in random steps. When progress reaches 100, the code raises several audio streams to maximum
 * volume, plays a sound once, and runs porrasc.rateApp on the UI thread. The background thread
 * only sleeps and sends messages. mHandler, on the UI thread, changes the progress and the message
 * text. onCreate sets up the ad and promo views, shows a license dialog until it is accepted, and
 * locks the screen to portrait. The Back key alternates between two porrasc calls.
 */
package com.jalretec.stereosoundbooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

public class MainActivity extends Activity {
	
	/**
	 * Makes playSound play only once per tap of the switch. startClick resets it.
	 */
	boolean 		sound_played=false;
	boolean			touched=false;
	boolean			ad_displayed=false;
	ProgressDialog	mProgressDialog;
	Porras_c		porrasc;
	/**
	 * Counts Back presses. At 0 the first action runs and the count becomes 1. At 1 the second
	 * action runs and the count goes back to 0.
	 */
	int							exit_click_count=0;
	SharedPreferences			prefs;
	Thread			mThread;
	InterstitialAd interstitial;

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there. This is
	 * the only place where the dialog's progress changes. The arg1 of each message is never read.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message mssg) {
		
			super.handleMessage(mssg);

			// About one message in ten adds 7, capped at 100; the others add 1. For example, at 96
			// adding 7 would give 103, so progress is set to 100 instead.
			if(Math.random()>=0.9)
				{ if(mProgressDialog.getProgress()+7>100){ mProgressDialog.setProgress(100);}else{ mProgressDialog.incrementProgressBy(7); }

				}else{
					mProgressDialog.incrementProgressBy(1);

				}
			changeDialogMsg(mProgressDialog.getProgress());
			// The message sent after the loop also arrives with progress at 100, so success_sound
			// runs again. sound_played stops the sound from playing a second time.
			if(mProgressDialog.getProgress()==100){success_sound();} 
			
		}
		
	
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.ALL_UNITS );
setVolumeControlStream(AudioManager.STREAM_MUSIC);
 // Android requires window features to be requested before the content view is set.
 requestWindowFeature(Window.FEATURE_NO_TITLE);

MobileCore.getSlider().setContentViewWithSlider(this, R.layout.activity_main);	
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The dialog only appears while the license is not accepted. Setup continues underneath
		// it.
		showEula();
		porrasc=new Porras_c(this);
        porrasc.crosspromo(Porras_c.PORRASC.Interstitial , 0);
        porrasc.crosspromo(Porras_c.PORRASC.Banner , R.id.adView);

        porrasc.parseEvent("porrascads_start","activity", "game");
        porrasc.bang(R.id.rl_porrascbang,R.id.porrascbang_button,R.id.porrascbang_webview,0);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Paired with onEndSession in onStop, so one session spans each visible period of the
		// activity.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			  // Returning true uses up every Back press, so the system never finishes the activity
			  // on its own.
			  if(exit_click_count==0){
				  porrasc.ads_interstitial(false, 1);
				  exit_click_count+=1;
				}

			else{
				porrasc.showExitDialog(1350);
				exit_click_count=0;
			}

			return true;
		default:
			used = super.onKeyDown(keyCode, event);

		}
		return used;
	}
	
	/*
	 * For changing text on Progress Dialog
	 */
	public void changeDialogMsg(int i) {
		
         // The text comes from the dialog's current progress, not from the argument. For progress
         // 11–29, 51–59 and 76–79 no band matches, so the previous message stays. At 20, for
         // example, the msg1 text is still shown.
         int p = mProgressDialog.getProgress();
                    if (p >=0 && p <= 10) {
                    	mProgressDialog.setMessage(getString(R.string.msg1));
                    } else if (p >= 30 && p <= 40) {
                    	mProgressDialog.setMessage(getString(R.string.msg2));
                    } else if (p >= 41 && p <= 50) {
                    	mProgressDialog.setMessage(getString(R.string.msg3));
                    } else if (p >= 60 && p <= 75) {
                    	mProgressDialog.setMessage(getString(R.string.msg4));
                    } else if (p >= 80 && p <= 90) {
                    	mProgressDialog.setMessage(getString(R.string.msg5));
                    } else if (p >= 91 && p <= 100) {
                    	mProgressDialog.setMessage(getString(R.string.msg6));
                    }

	}
	
	/*
	 * On Switch Click
	 */
	public void startClick(View v) {
			// Resetting the flag lets this new run play the sound again.
			sound_played=false;
			
			((ImageView) findViewById(R.id.iv_onbutton))
					.setImageResource(R.drawable.off_button);
			/*
			 * The progress dialog
			 */
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("Please Wait...");
			mProgressDialog.setMessage("Loading....");
			// The dialog cannot be cancelled, so it stays until the thread dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			
			mProgressDialog.setProgress(0);
			mProgressDialog.setMax(100);
			mProgressDialog.show();
			
			/*
			 * The Thread
			 */
			mThread = null;
			mThread = new Thread(new Runnable() {
						public void run() {
							try {
								while (mProgressDialog.getProgress() < 100) {
									// Each pass sleeps 100 to 399 ms, because
									// Math.random()*300+100 lies in [100,400) and is truncated.
									// The mean step is 0.9*1+0.1*7=1.6, so about 63 messages reach
									// 100, roughly 16 s in all.
									int i = (int) ((Math.random() * 300) + 100);
									Thread.sleep(i);
									Message localMessage = Message.obtain();
									localMessage.arg1 = 20;
									mHandler.sendMessage(localMessage);
								}
								mProgressDialog.dismiss();
								Message localMessage2 = Message.obtain();
								localMessage2.arg1 = 999;
								mHandler.sendMessage(localMessage2);
								// rateDialog runs on the UI thread, not on this background thread.
								runOnUiThread(rateDialog);
	
							} catch (Exception e) {
								// An exception, such as an interrupted sleep, ends the loop and
								// leaves the dialog on screen.
								e.printStackTrace();
							}
						}
					});
			mThread.start();

		}
			private Runnable rateDialog = new Runnable() {
				public void run() {
	porrasc.rateApp(250);
	}            };
	
	   public void success_sound()
		{
			// Sets seven streams to their maximum with flags 0, so no volume panel is shown, and
			// then plays the sound.
			final AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
			            mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			mgr.setStreamVolume(AudioManager.STREAM_RING,
		            mgr.getStreamMaxVolume(AudioManager.STREAM_RING), 0);		
			mgr.setStreamVolume(AudioManager.STREAM_ALARM,
		            mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
			mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
		            mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
			mgr.setStreamVolume(AudioManager.STREAM_DTMF,
		            mgr.getStreamMaxVolume(AudioManager.STREAM_DTMF), 0);
			mgr.setStreamVolume(AudioManager.STREAM_SYSTEM,
		            mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
			mgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
		            mgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);			
									
		    playSound();
			
		}
	   
		
		
		
	/*
	 * Share click
	 */

	public void shareApp(@SuppressWarnings("unused") View v) {

		// Any exception, such as no app able to take the share intent, is swallowed and nothing
		// happens.
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
			String sAux = "\nLet me recommend you this application\n\n";
			sAux = sAux + "https://play.google.com \n\n";
			i.putExtra(Intent.EXTRA_TEXT, sAux);
			startActivity(Intent.createChooser(i, "Share with.."));
		} catch (Exception e) {
		}
	}

	
				// Sound is played...
				public void playSound() {
					// Each playback creates a new MediaPlayer. The completion listener releases
					// that player when playback ends.
					if (!sound_played) {
						this.sound_played = true;
						MediaPlayer mp = MediaPlayer.create(this,R.raw.success2);
								// on complete listener on sound...
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									public void onCompletion(MediaPlayer mp) {
										mp.release();

									}

								});
								mp.start();

							}

						}
	
	
	public void showEula(){
	   // Primero obtengo preferencia "eula_accepted"
    	final SharedPreferences sharedPreferences =getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    	// The flag defaults to false, so the dialog appears on first run and every run until
    	// Accept is pressed.
    	boolean eula_accepted = sharedPreferences.getBoolean("eula_accepted", false);
 
    	if(eula_accepted==false){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.eula_text)
                   .setCancelable(false)
                   .setTitle("  Volume Booster License")
                   .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	    SharedPreferences.Editor editor = sharedPreferences.edit();
                    		editor.putBoolean("eula_accepted", true);
                    		// commit writes the flag synchronously, so it is stored before the
                    		// click returns.
                    		editor.commit();
                           
                       }
                   })
                   .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                       // Refuse ends the whole process, not just this activity.
                       public void onClick(DialogInterface dialog, int id) {
                    	   // Salgo de la aplicación
       					    System.exit(0);

                       }
                   });
            AlertDialog alert = builder.create();  
            alert.show();
    			
    		
    	}
	}
}
