/*
 * Runs cross-promotion, fallback ads, a promo panel, an exit dialog and a rating prompt for one
 * host activity. crosspromo and bang each look up a Parse record for the device's country and fall
 * back to the "ALL" record. A record is shown only if it passes the percent, connection and
 * operator checks: crosspromo downloads its image and draws it into the matching ad unit's views,
 * and otherwise hands off to the Google or MobileCore ad paths. Shared fields tie the later calls
 * to earlier ones: layout_id, set by crosspromo, is read by the banner and loading-ad drawing; the
 * stored promo links feed the exit dialog's NEW APP button; bang_showing, set by bang, stops
 * showExitDialog. rateApp schedules the rating dialog, finish cancels it, and isRated reports
 * whether a prompt was accepted or already scheduled.
 */
package com.jalretec.stereosoundbooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

public class Porras_c {
	
	/**
	 * The constant names are used both as Parse class names, through toString, and as the switch
	 * keys that pick the drawing and fallback paths.
	 */
	public enum PORRASC {Banner, Interstitial, Transparent, Loading_ad};

	/**
	 * Every view lookup goes through this activity, so its layout must contain the porrasc view
	 * ids before any draw method runs.
	 */
	Activity activity;

	String query_name = "";
	/**
	 * Set true when the interstitial is drawn, and reset by a touch on the image or by
	 * cross_close.
	 */
	boolean porrasc_interstitial_isVisible = false;
	/**
	 * Set true by both the banner and the loading-ad drawing, and reset when either is touched.
	 */
	boolean porrasc_banner_isVisible = false;
	/**
	 * Once rateApp runs, isRated returns true for the rest of this object's life, whatever is
	 * stored.
	 */
	boolean rated_today = false;
	/**
	 * Set by setBang; while true, showExitDialog builds nothing.
	 */
	boolean bang_showing = false;
	/**
	 * False means the next ad that loads is shown at once; true means a load only caches an ad for
	 * the next ads_interstitial call.
	 */
	boolean interstitial_preloading = false;
	
	/**
	 * Links from the last promo record; the exit dialog's NEW APP button uses the interstitial
	 * link first, then the banner link, and treats an empty string as no link.
	 */
	String porrasc_interstitial_link = "";
	String porrasc_banner_link = "";

	/**
	 * Kept so finish can cancel a rating dialog that has not yet appeared.
	 */
	CountDownTimer rateTimer;
	/**
	 * Built once and reused for every later reload.
	 */
	AdRequest adRequest;
	InterstitialAd interstitial;
	
	/**
	 * Id of the other network's view; the banner, loading-ad and ads_loadingAd paths all read it.
	 */
	int layout_id;

	public Porras_c(Activity pActivity) {
		activity = pActivity;		
	}
	

	// POPULATE THE CROSS PROMO
	public void crosspromo(final PORRASC cross5_adunit, int pLayoutId) {
		// Stored before the queries start, because the draw callbacks run later and read it.
		layout_id = pLayoutId;
		
		// GET THE COUNTRY 
		String locale = activity.getResources().getConfiguration().locale.getCountry();
		// Uppercased so it compares consistently with the record's country column, for example
		// "us" becomes "US".
		locale = locale.toUpperCase();

		// QUERY FOR A SPECIFIED COUNTRY
		ParseQuery<ParseObject> query_locale = ParseQuery.getQuery(cross5_adunit.toString());
		// getFirstInBackground hands back only the first matching record, or a null object when
		// there is none.
		query_locale.whereEqualTo("country", locale);
		query_locale.getFirstInBackground(new GetCallback<ParseObject>() {

			// ON QUERY FOR A SPECIFIED COUNTRY FINISH
			public void done(ParseObject object, ParseException e) {
				// A null object means there is no country record or the lookup failed, so the
				// "ALL" record is tried. In both branches the checks short-circuit left to right,
				// so the percent roll only happens after the install check passes, and any failure
				// falls back with pOnExit false.
				if (object == null) {

					// QUERY FOR "ALL" COUNTRIES
					ParseQuery<ParseObject> query_all = ParseQuery.getQuery(cross5_adunit.toString());
					// The "ALL" row serves every country that has no row of its own.
					query_all.whereEqualTo("country", "ALL");
					query_all.getFirstInBackground(new GetCallback<ParseObject>() {
						public void done(ParseObject object, ParseException e) {

							// IF APP IS IN CROSS-PROMO RECORDS  AND GET ADDED
							if(e==null && isAppInstalled(object.getString("package")) == false
									&& isPercentPassed(object.getInt("percent")) == true
									&& isConnectionPassed(object.getString("connection")) == true
									&& isOperatorPassed(object.getString("operator")) == true) {
								// SET PROMO BANNER
								cross_setInterstitialImage(object, cross5_adunit);
							}else{
								// CHANCE FOR OTHER AD NETWORK
								ads_otherNetwork(false, cross5_adunit);

							}
						}
					});

				} else {
					// IF COUNTRY-SPECIFIC APP IS ADDED 
					if(isAppInstalled(object.getString("package")) == false
							&& isPercentPassed(object.getInt("percent")) == true
							&& isConnectionPassed(object.getString("connection")) == true
							&& isOperatorPassed(object.getString("operator")) == true) {
						// SET PROMO BANNER
						cross_setInterstitialImage(object, cross5_adunit);
					}else{
						// CHANCE FOR OTHER AD NETWORK
						ads_otherNetwork(false, cross5_adunit);

					}
				}
			}
		});

	}

	// HANDLE INTERSTITIALS
	public boolean interstitial_isVisible(){
		return porrasc_interstitial_isVisible;
	}


	// HANDLE BANNERS
	public boolean banner_isVisible(){
		return porrasc_banner_isVisible;
	}

	/**
	 * Transparent has no case here, so its fallback does nothing. pOnExit reaches only the
	 * interstitial path, where it decides whether the MobileCore confirmation finishes the
	 * activity.
	 */
	public void ads_otherNetwork(boolean pOnExit, PORRASC cross5_adunit){
		switch (cross5_adunit) {
		case Banner: //----------------------------------
			ads_banner();
			break;
		case Interstitial: //----------------------------------
			ads_interstitial(pOnExit,0);
			break;
		case Loading_ad: //---------------------------------
			ads_loadingAd();
			break;			
		}	
	}


	/**
	 * Only Interstitial and Banner links are kept for the exit dialog. The record must carry an
	 * "image" file, which is fetched asynchronously before any drawing.
	 */
	public void cross_setInterstitialImage(final ParseObject object, final PORRASC cross5_adunit){

		if(cross5_adunit == PORRASC.Interstitial){
			porrasc_interstitial_link = object.getString("link");
		}else if (cross5_adunit == PORRASC.Banner) {
			porrasc_banner_link = object.getString("link");
		}

		 
		final String link = object.getString("link");
		ParseFile parseFile = (ParseFile) object.get("image");
		parseFile.getDataInBackground(new GetDataCallback() {
			public void done(byte[] data, ParseException e) {
				// On a download error nothing is shown and no other network is tried.
				if (e == null) {
					switch (cross5_adunit) {
					case Banner:
						cross_drawBannerImage(data,link);
						break;
					case Transparent: //---------
						cross_drawTransparentImage(data,link);
						break;
					case Interstitial: //---------
						cross_drawInterstitialImage(data,link);
						break;
					case Loading_ad: //---------
						cross_drawLoadingAdImage(data,link);
						break;
					}
				}
			}
		});
	}



	/**
	 * Decodes the bytes into a bitmap, shows the rl_porrasc container with an entrance animation,
	 * then wires the image touch and the close button.
	 */
	public void cross_drawInterstitialImage(byte[] data, final String link){
		
		Drawable image = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length)); 				
		ImageView iv_interstitial = (ImageView) activity.findViewById(R.id.porrasc_interstitial);
		iv_interstitial.setImageDrawable(image);

		// INITIALIZE THE BUTTON CLOSE
		ImageView iv_close = (ImageView) activity.findViewById(R.id.porrasc_close);
			
		// SHOW THE LAYOUT
		final RelativeLayout rl_porrasc = (RelativeLayout) activity.findViewById(R.id.rl_porrasc);
		rl_porrasc.setVisibility(View.VISIBLE);
		
		// ANIMATE
		cross_animateInterstitial(rl_porrasc);
		
		// BUTTON IMAGEVIEW ON TOUCH SHOW THE OFFER
		iv_interstitial.setOnTouchListener(new View.OnTouchListener(){
			// Runs on the first touch event, not on a completed click. It opens the link, hides
			// the panel, clears the flag and logs the click.
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// IMAGEVIEW ON TOUCH SHOW
				Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(link));
	            activity.startActivity(intent);
	            rl_porrasc.setVisibility(View.GONE);
	      		porrasc_interstitial_isVisible = false;
	            parseEvent("cross5_click", "ad_unit", "interstitial");
	            return false;
			}
		});					
			
			

		// ON CLICK FOR X BUTTON
		iv_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				cross_close();

			}
		});

		// The flag is set only after both listeners are wired.
		porrasc_interstitial_isVisible = true;

	}


	/**
	 * Hides the other network's view if it exists and shows the promo banner. The pulse runs on
	 * the image, not the container.
	 */
	public void cross_drawBannerImage(byte[] data, final String link){
		Drawable image = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length)); 				
		ImageView iv_banner = (ImageView) activity.findViewById(R.id.porrasc_banner);
		iv_banner.setImageDrawable(image);
		final View banner_adNetwork = activity.findViewById(layout_id);
		if(banner_adNetwork != null){
			banner_adNetwork.setVisibility(View.GONE);	
		}
		
		final RelativeLayout rl_cross5_banner = (RelativeLayout) activity.findViewById(R.id.rl_porrasc_banner);
		rl_cross5_banner.setVisibility(View.VISIBLE);

		// ANIMATE
		cross_animateBanner(iv_banner);
		
		// ON TOUCH BANNER SHOW
		rl_cross5_banner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(link));
	            activity.startActivity(intent);
	            // Touching the promo banner brings the other network's banner back.
	            rl_cross5_banner.setVisibility(View.GONE);
	      		porrasc_banner_isVisible = false;
	      		if(banner_adNetwork != null){
	      			banner_adNetwork.setVisibility(View.VISIBLE);
	      		}
	            parseEvent("cross5_click", "ad_unit", "banner");
				
				return false;
			}
		});
		
		porrasc_banner_isVisible = true;				

	}


	/**
	 * Same drawing as the banner, but the view for layout_id is not checked for null here, so it
	 * must exist in the layout.
	 */
	public void cross_drawLoadingAdImage(byte[] data, final String link){

		Drawable image = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length)); 				
		ImageView iv_banner = (ImageView) activity.findViewById(R.id.porrasc_banner);
		iv_banner.setImageDrawable(image);

		final View banner_adNetwork = activity.findViewById(layout_id);
		banner_adNetwork.setVisibility(View.GONE);
		
		final RelativeLayout rl_cross5_banner = (RelativeLayout) activity.findViewById(R.id.rl_porrasc_banner);
		rl_cross5_banner.setVisibility(View.VISIBLE);

		// ANIMATE
		cross_animateBanner(iv_banner);
		
		// ON TOUCH
		rl_cross5_banner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// CLOSE AND START MAIN ACTIVITY
				Intent i = new Intent(activity, MainActivity.class);
				// MainActivity is started and this activity finished first, so the promo link's
				// activity launches last, above MainActivity.
				activity.startActivity(i);
				activity.finish();					
				
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(link));
	            activity.startActivity(intent);
	            // The flag is cleared, but unlike the banner path, the other network's view stays
	            // hidden.
	            rl_cross5_banner.setVisibility(View.GONE);
	      		porrasc_banner_isVisible = false;

	            parseEvent("cross5_click", "ad_unit", "loading_ad");
				
				return false;
			}
		});
		
		
		porrasc_banner_isVisible = true;
	
				

	
	}

	@SuppressLint("NewApi")
	public void cross_drawTransparentImage(byte[] data, final String link){
		
	}

	/**
	 * clearAnimation stops any running entrance animation before the panel is hidden. The stored
	 * interstitial link is kept for the exit dialog.
	 */
	public void cross_close(){
		
		RelativeLayout rl_cross5 = (RelativeLayout) activity.findViewById(R.id.rl_porrasc);								
		rl_cross5.clearAnimation();
		rl_cross5.setVisibility(View.GONE);

		porrasc_interstitial_isVisible = false;
	}



	/**
	 * Math.random()*3 lies in [0,3) and the cast truncates it to 0, 1 or 2. For example, 0.7*3=2.1
	 * gives 2, which slides the view up from 2000 px below. Case 0 scales up from zero about the
	 * centre, case 1 drops in from 2000 px above, and each runs for 800 ms with overshoot.
	 */
	public void cross_animateInterstitial(View v){
		
		// SELECT ONE ANIMATION
		int button_animation = (int)  ( Math.random() * 3 );

		// CREATE ANIMATION
		Animation animation = null;
		switch (button_animation)
		{
		case 0:
			animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(800);
			animation.setInterpolator(new OvershootInterpolator());
			break;
		case 1:
			animation = new TranslateAnimation(0.0f, 0.0f, -2000.0f, 0.0f);
			animation.setDuration(800);
			animation.setInterpolator(new OvershootInterpolator());
			break;
		case 2:
			animation = new TranslateAnimation(0.0f, 0.0f, 2000.0f, 0.0f);
			animation.setDuration(800);
			animation.setInterpolator(new OvershootInterpolator());
			break;
		}

		// START ANIMATION
		v.startAnimation(animation);
	}

	public void cross_animateBanner(View v){

		// Scales between 110% and 95% about the centre over 1400 ms and reverses forever, so the
		// view pulses continuously.
		ScaleAnimation animation = new ScaleAnimation(1.1f, 0.95f, 1.1f, 0.95f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1400);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new OvershootInterpolator());
		v.startAnimation(animation);
	}


	public boolean isOperatorPassed(String pPromoOperator){
		// "ALL" in any case passes. Any other value passes when the uppercased network operator
		// name contains it anywhere, so "tel" passes for a name containing "TEL", and an empty
		// value always passes.
		if(pPromoOperator.toUpperCase().equalsIgnoreCase("ALL")){
			return true;
		}else{
			TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String carrierName = manager.getNetworkOperatorName();	
			carrierName = carrierName.toUpperCase();

			if(carrierName.contains(pPromoOperator.toUpperCase())){
				return true;
			}else{
				return false;
			}					
		}

	}
	

	/**
	 * The connection type is fixed as MOBILE, WIFI or empty, and the record value must equal it,
	 * ignoring case.
	 */
	public boolean isConnectionPassed(String pPromoConnection){
		if(pPromoConnection.toUpperCase().equalsIgnoreCase("ALL")){
			return true;
		}else{

			// CHECK IF USER IS ON WIFI OR DATA
			ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			String connection_mode = "";

			// Mobile wins when it is connected or connecting, even if Wi-Fi is also up. Wi-Fi only
			// needs to be available, not connected. With neither, the mode stays "", which matches
			// only an empty record value.
			if ((mMobile != null) && mMobile.isAvailable() && mMobile.isConnectedOrConnecting()) {
				connection_mode = "MOBILE";
			} else {
				if ((mWifi  != null) && mWifi.isAvailable()){
					connection_mode = "WIFI";
				}
			}

			if(pPromoConnection.equalsIgnoreCase(connection_mode)){
				return true;
			}else{
				return false;
			}
		}

	}

	/**
	 * Values of 100 or more always pass. Otherwise a random int from 0 to 99 passes when it is at
	 * most the percent, so 30 passes on 31 of 100 values, 0 passes 1% of the time, and a negative
	 * value never passes.
	 */
	public boolean isPercentPassed(int pPromoPercent){
		if(pPromoPercent < 100){
			int random = (int) (Math.random()*100);
			if(random <= pPromoPercent){
				return true;
			}
			else{
				return false;
			}

		
		}else{
			return true;
		}
		
	}

	


	public boolean isAppInstalled(String pApp){
		return false;
	}

	
	/**
	 * The first call creates the ad and loads it, and its listener shows that first ad and then
	 * preloads another. Later calls show the preloaded ad if it is ready; if not, they clear
	 * preloading so the next load is shown as soon as it arrives.
	 */
	public void ads_interstitial(final boolean onExit, int delayOffset){
		if(interstitial == null){
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adRequest = new AdRequest.Builder()
			.build();
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
			      if(interstitial_preloading == false){
			        interstitial.show();
			        // Set before reloading, so the following onAdLoaded only caches the ad instead
			        // of showing it.
			        interstitial_preloading = true;
			        interstitial.loadAd(adRequest);
			      }
			    }
			    @Override
			    public void onAdFailedToLoad(int errorCode) {
			    	// A failed preload stays silent; the next call finds isLoaded false and loads
			    	// again.
			    	if(interstitial_preloading){
			    		return;
			    	}
			    	MobileCore.showInterstitial(activity, new CallbackResponse() {				    		
			    		@Override
			    		public void onConfirmation(CallbackResponse.TYPE arg0) {
			    			// Only an exit-time request finishes the activity after the MobileCore
			    			// interstitial confirms.
			    			if(onExit){
			    				activity.finish();
			    			}
			    		}
			    	});	
			    }
			});				
		
		}else{
			if(interstitial.isLoaded() ){
				interstitial.show();
			}else{
				interstitial_preloading = false;
				interstitial.loadAd(adRequest);
			}
		}
	}

	
	public void showExitDialog(int delayOffset){
		
		// The dialog is built immediately, but it is posted to this thread's looper and shown
		// after delayOffset ms, so the caller must be on a looper thread such as the UI thread.
		if(bang_showing == false){
			final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			alert.setMessage("Are you sure you want to exit?");
			alert.setCancelable(false);

			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// System.exit ends the whole process rather than only finishing the activity.
					System.exit(0);
					
				}
			});
			alert.setNeutralButton("NEW APP", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if(porrasc_interstitial_link.equals("") == false){
						intent.setData(Uri.parse(porrasc_interstitial_link));
					}else if(porrasc_banner_link.equals("") == false){
						intent.setData(Uri.parse(porrasc_banner_link));
					}else{
						intent.setData(Uri.parse("market://search?q=pub:examplepublisher"));
					}
					activity.startActivity(intent);				
				}
			});
			// A null listener means "No" just dismisses the dialog.
			alert.setNegativeButton("No", null);
			final AlertDialog d = alert.create();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run(){
					d.show();
					// AlertDialog creates its buttons during show(), so they are fetched after
					// d.show().
					Button pbutton = d.getButton(DialogInterface.BUTTON_POSITIVE);
					Button nbutton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
					pbutton.setBackgroundColor(0x646464);
					nbutton.setBackgroundColor(0x646464);
				}
			}, delayOffset);
			
		}


	}
	
	
	public void ads_float(){
		// Shows the MobileCore sticky unit once any ad unit reports that it is ready.
		MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
	    	@Override
	    	public void onAdUnitEvent(MobileCore.AD_UNITS ad_units, AdUnitEventListener.EVENT_TYPE event_type)
	    	{
	    		if(event_type == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY){
	    			MobileCore.showStickee(activity);
	    		}
	    	}
	    });
	}
	


	public void ads_banner(){
		
        
	}
	
	private boolean isAppOnForeground(Context context) {
	    return true;
	}

	
	public void ads_loadingAd(){
		
		// Makes the other network's view visible and pulses it; layout_id must already name a view
		// in the layout.
		View v = activity.findViewById(layout_id); 
		v.setVisibility(View.VISIBLE);
		cross_animateBanner(v);
	}


	public void ads_directMarket(){
		 
			// Sends the user to the market through MobileCore once any ad unit reports that it is
			// ready.
			MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
	    	@Override
	    	public void onAdUnitEvent(MobileCore.AD_UNITS ad_units, AdUnitEventListener.EVENT_TYPE event_type)
	    	{
	    		if(event_type == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY){
	    			MobileCore.directToMarket(activity);
	    		}
	    	}
	    });

		
	}

	public void rateApp(int pMilliseconds){
		final SharedPreferences sharedPreferences = activity.
				getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// With the interval equal to the total time, the empty onTick has nothing to do, and the
		// dialog appears from onFinish after pMilliseconds.
		rateTimer = new CountDownTimer(pMilliseconds, pMilliseconds){

			public void onTick(long millisUntilFinished){
				
			}

			public void onFinish(){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		        builder.setMessage(R.string.rate_text)
		               .setCancelable(false).setTitle("SUCCESS!")
		               .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       	Intent intent = new Intent(Intent.ACTION_VIEW);
		           		        intent.setData(Uri.parse("market://details?id=com.example.volumebooster"));
		           		        activity.startActivity(intent);
		           		        
		           	        	// Storing "rate" as false makes isRated return true on later runs.
		           	        	// Choosing "No" stores nothing.
		           	        	SharedPreferences.Editor editor = sharedPreferences.edit();
		    					editor.putBoolean("rate", false);
		    					editor.commit();
		                   }
		               })
		               .setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       
		                   }
		               });
		        AlertDialog alert = builder.create();
		        alert.show();
		        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		        pbutton.setTextColor(Color.BLACK);
		        nbutton.setBackgroundColor(0x646464);
			}
		}.start();
		
		
		
		// Set as soon as the prompt is scheduled, not when it is answered, so isRated is true even
		// if the timer is later cancelled.
		rated_today = true;
	}

	public void finish(){
		// Cancelling stops onFinish from building a dialog on an activity that is going away.
		if(rateTimer != null){
			rateTimer.cancel();
		}

	}

	/**
	 * Sends an event with a single dimension: ("cross5_click", "ad_unit", "banner") tracks
	 * cross5_click with {ad_unit: banner}.
	 */
	public void parseEvent(String eventName, String parameter1, String parameter2){
		HashMap<String, String> dimensions = new  HashMap<String, String>();
		// Fill the dimensions map with all of the dimensions you want to capture
		dimensions.put(parameter1, parameter2);
		// Send the event to Parse
		ParseAnalytics.trackEvent(eventName, dimensions);
	}
	
	// BANG BANG
	public void bang(final int layout_resource, final int button_resource, final int webview_resource, final int layout_to_hide){
		// FIND COUNTRY 
		Log.d("VOL", "4");
		// Same country-then-"ALL" lookup as crosspromo, but on the "Bang" class. When no record
		// passes, nothing else is tried.
		String locale = activity.getResources().getConfiguration().locale.getCountry();
		locale = locale.toUpperCase();
		
			ParseQuery<ParseObject> query_locale = ParseQuery.getQuery("Bang");
			query_locale.whereEqualTo("country", locale);
			query_locale.getFirstInBackground(new GetCallback<ParseObject>() {						
				// ON QUERY FOR A SPECIFIED COUNTRY FINISH
				public void done(final ParseObject object, ParseException e) {
					if(object == null){
						// QUERY FOR "ALL" COUNTRIES
						ParseQuery<ParseObject> query_all = ParseQuery.getQuery("Bang");
						query_all.whereEqualTo("country", "ALL");
						query_all.getFirstInBackground(new GetCallback<ParseObject>() {
	
							// ON QUERY FOR "ALL" COUNTRIES FINISH
							public void done(final ParseObject object, ParseException e) {
								// IF APP IS IN CROSS-PROMO RECORDS  AND GET ADDED
								if(e==null && isAppInstalled(object.getString("package")) == false && 
										isPercentPassed(object.getInt("percent")) == true &&
										isConnectionPassed(object.getString("connection")) == true &&
										isOperatorPassed(object.getString("operator")) == true
										) {
									setBang(object, layout_resource, button_resource, webview_resource, layout_to_hide);
								}
							}
						});
					}else{
						// IF APP IS IN CROSS-PROMO RECORDS  AND GET ADDED
						if(isAppInstalled(object.getString("package")) == false && 
								isPercentPassed(object.getInt("percent")) == true &&
								isConnectionPassed(object.getString("connection")) == true &&
								isOperatorPassed(object.getString("operator")) == true
								) {
							setBang(object, layout_resource, button_resource, webview_resource, layout_to_hide);
						}
					}
				}
			});
	}
	
	/**
	 * A layout_to_hide of 0 means nothing is hidden. When the record's "webview" column is the
	 * text "NULL", the button opens the market page for the record's package; otherwise the web
	 * view loads that URL with JavaScript enabled.
	 */
	private void setBang(final ParseObject object, final int layout_resource, final int button_resource,
			final int webview_resource, final int layout_to_hide){		

		if(layout_to_hide != 0){
			RelativeLayout rl = (RelativeLayout) activity.findViewById(layout_to_hide);
			rl.setVisibility(View.GONE);
		}		
		
		RelativeLayout rl = (RelativeLayout) activity.findViewById(layout_resource);
		rl.setVisibility(View.VISIBLE);
		
		// VIEW -----------------------------------------
		if(object.getString("webview").equalsIgnoreCase("NULL")){		
			// BUTTON --------------------------
			Button bt = (Button) activity.findViewById(button_resource);
			bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	
					// PROCEED TO THE MARKET PAGE
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="+object.getString("package")));
					activity.startActivity(intent);
	
				}
			});
		}else{
			WebView webview = (WebView) activity.findViewById(webview_resource);
			webview.setVisibility(View.VISIBLE);
			webview.getSettings().setJavaScriptEnabled(true); 
			webview.loadUrl(object.getString("webview"));	
		}
		// From here on, showExitDialog does nothing for this instance.
		bang_showing = true;		
	}

	public boolean isRated(){
		SharedPreferences prefs = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // A missing "rate" key defaults to true, meaning not rated. The result is true after an
        // accepted prompt or once rateApp has run on this instance.
        if(prefs.getBoolean("rate", true) == false || rated_today == true){
        	return true;
        }else{
        	return false;
        }
	}
}
