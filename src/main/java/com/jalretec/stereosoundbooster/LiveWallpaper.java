/*
 * Runs a live wallpaper whose engine paints the surface black, draws a background image scaled to
 * cover it, draws one button image on top, and repeats about once per second while the wallpaper
 * is visible. Each engine decodes three bitmaps once when it is built. It listens on a private
 * preference file and copies one boolean from it into the outer field show_appname. draw() locks
 * the canvas, paints, posts the frame and then queues itself again through a Handler. The
 * visibility, surface and destroy callbacks start or stop that loop through mVisible.
 */
package com.jalretec.stereosoundbooster;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {
	/**
	 * Name of the preference file that each engine opens and listens on.
	 */
	public static final String SHARED_PREFS_NAME = "livewallpapersettings";

	@Override
	public Engine onCreateEngine() {
		// Each call builds a new engine, with its own bitmaps, handler and preference listener.
		return new DemoWallpaperEngine();
	}

	/**
	 * Written by each engine from the preference "livewallpaper_movement", which defaults to true.
	 */
	public boolean show_appname=true;

	private class DemoWallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		
		/**
		 * draw() only queues the next frame while this is true.
		 */
		private boolean mVisible;
		/**
		 * The scaled copies are rebuilt from the three originals on every draw(). The originals
		 * are decoded only once, in the constructor.
		 */
		public Bitmap on_button_scaled;
		public Bitmap back_scaled;
		public Bitmap off_button_scaled;
		public Bitmap on_button;
		public Bitmap back;
		public Bitmap off_button;
		/**
		 * Vertical position that bounces between 450 and 570 in steps of 8. laser_up gives the
		 * direction.
		 */
		public int laser_y=450;

		public boolean laser_up=false;
		
		
		/**
		 * The handler is bound to the thread that builds the engine, so mUpdateDisplay runs on
		 * that thread.
		 */
		private final Handler mHandler = new Handler();
		
		private final Runnable mUpdateDisplay = new Runnable() {
			public void run() {
				draw();
			}
		};

		public SharedPreferences mPreferences;
				
		DemoWallpaperEngine() {
			mVisible = false;
			on_button=BitmapFactory.decodeResource(getResources(),
					R.drawable.on_button);
			back=BitmapFactory.decodeResource(getResources(),
					R.drawable.back);
			off_button=BitmapFactory.decodeResource(getResources(),
					R.drawable.off_button);
			
			mPreferences = LiveWallpaper.this.getSharedPreferences(
					SHARED_PREFS_NAME, MODE_PRIVATE);
			mPreferences.registerOnSharedPreferenceChangeListener(this);
			// Passing a null key loads the current value at startup. The listener only fires on
			// later changes.
			onSharedPreferenceChanged(mPreferences, null);
		}
		
		/*
		 * Move laser
		 */
		private int moveLaser(){

			// Moving up subtracts 8. Below 450 the value is clamped and the direction flips. For
			// example, 454 gives 446, which is clamped to 450 and sets laser_up to false.
			if(laser_up)
			{
				laser_y-=8;
				if(laser_y<450)	{	laser_y=450; laser_up=!laser_up? true:false; }			}
			else{
				laser_y+=8;
				// Moving down adds 8. For example, 566 gives 574, which is clamped to 570 and
				// turns the direction back to up.
				if(laser_y>570)	{	laser_y=570; laser_up=!laser_up? true:false; }		}
			
			return  laser_y;
			
		}
		/*
		 * Returns a random color
		 */
		private int randomColor()
		{
			 int color = 0xFF000000;
			 // Math.random() lies in [0,1), so random is 1 to 10, each about one time in ten. A
			 // value of 1 matches no case and leaves the color opaque black.
			 int random=(int)(((Math.random() * 10) + 1));
			 
		     switch(random)
		        {
		            case 2:  
		            	color=0xFF0000FF; 
		            break;
		            case 3: 
		            	color=0xFF00FF00;
		            break;
		            case 4:  
		            	color=0xFFFF0000;
		            break;
		            case 5: 
		            	color=0xFFFFFFFF;
		            break;
		            case 6: 
		            	color=0xFFFFFF00;
		            break;
		            case 7: 
		            	color=0xFF00FFFF;
		            break;
		            case 8:  
		            	color=0xFF888888;
		            break;
		            case 9: 
		            	color=0xFFFF00FF;
		            break;
		            case 10: 
		            	color=0xFFCCCCCC;
		            break;
		        }
			return color;
		}
		/*
		 * Returns a small random offset
		 */
		private int littleMove()
		{
			// random is 1 to 10, so -15 comes back about one call in ten and 0 otherwise.
			int random=(int)(((Math.random() * 10) + 1));

	          if(random==2){
	           return 	-15;
	          }else{
	        	 return 0;   
	          } 			
		}
		
		private void draw() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {

				// lockCanvas can return null while the surface is not ready. Painting is then
				// skipped, but the next frame is still queued below.
				c = holder.lockCanvas();
				if (c != null) {

					Paint textPaint = new Paint();
					textPaint.setTextSize(30);
					textPaint.setAntiAlias(true);
					// s is empty, so w is 0 and the text position is just the canvas centre. Only
					// the paint's black color is used, to fill the rectangle.
					String s = "";
					float w = textPaint.measureText(s, 0, s.length());
					int textWidth = (int) w / 2;
					int textPos_x = (c.getWidth() / 2 - textWidth);
					int textPos_y = c.getHeight() / 2;
					
					textPaint.setColor(Color.BLACK);

					
					c.drawRect(0,0,c.getWidth(),c.getHeight(),textPaint);	
					
					  float scaleX = (float)c.getWidth()/back.getWidth();  
	                    float scaleY = (float)c.getHeight()/back.getHeight();  
	                    // Taking the larger ratio makes the background cover both dimensions. For
	                    // a 1080x1600 canvas and a 720x1280 image, the ratios are 1.5 and 1.25.
	                    // The scale is 1.5, so the image becomes 1080x1920 and its bottom 320 px
	                    // fall off the canvas.
	                    float scale = Math.max(scaleX, scaleY); 

						// The buttons use the same scale, so they keep their size relative to the
						// background.
						on_button_scaled = Bitmap.createScaledBitmap(on_button, (int) (on_button.getWidth() * scale),  
		                        (int) (on_button.getHeight() * scale), true);
					     back_scaled = Bitmap.createScaledBitmap(back, (int) (back.getWidth() * scale),  
			                        (int) (back.getHeight() * scale), true);
					     off_button_scaled = Bitmap.createScaledBitmap(off_button, (int) (off_button.getWidth() * scale),  
			                        (int) (off_button.getHeight() * scale), true);
					
					     
					     c.drawBitmap(back_scaled, 0, 0, null);
					     
					     // The button's position is a fixed pixel offset and does not follow the
					     // scale.
					     c.drawBitmap(on_button_scaled, 105, 420, null);

				}
				
			} finally {
				// finally unlocks the canvas even if drawing throws. Without it the surface would
				// stay locked.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing any pending callback first keeps at most one redraw queued, even when
			// draw() is called from several callbacks.
			mHandler.removeCallbacks(mUpdateDisplay);
			if (mVisible) {
				mHandler.postDelayed(mUpdateDisplay, 1000);
			}
		}

		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The key is ignored, so any change in the file rereads this one value.
			show_appname=prefs.getBoolean("livewallpaper_movement",true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// Drawing right away restarts the loop, which then queues itself again.
				draw();
			} else {
				mHandler.removeCallbacks(mUpdateDisplay);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// Redrawing here applies a new scale to the new surface size.
			draw();
		}
		
		

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing the flag as well as removing the callback stops any later draw() from
			// queuing another frame.
			mVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}
	}
}
