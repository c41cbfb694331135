/*
 * Creates the wallpaper engine from the service, gives it a 720x1280 canvas to draw on, and checks
 * what it draws when it becomes visible. It then checks that it draws again a second later and
 * stops once hidden.
 */
package com.jalretec.stereosoundbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/*
 * The live wallpaper's engine as the system binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	@Test
	public void engineCoversTheScreenWithTheBackgroundAndRedrawsEverySecondWhileVisible() {
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		// the host's part: drawing allowed, on a surface of a real size
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		Canvas screen = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		// Putting this canvas into the surface's shadow makes the engine's drawing land on it, and
		// the canvas shadow keeps a description of every draw call.
		ReflectionHelpers.setField(shadowOf(engine.getSurfaceHolder().getSurface()), "canvas", screen);

		engine.onVisibilityChanged(true);
		Bitmap back = ReflectionHelpers.getField(engine, "back_scaled");
		assertEquals(1280, back.getHeight());
		// The background is scaled to the screen height of 1280, and its width of 768 is wider
		// than the 720 screen, so it covers it.
		assertEquals(768, back.getWidth());
		// Only the end of the description is checked, so this is the last thing drawn.
		assertTrue(shadowOf(screen).getDescription().endsWith("drawable/on_button scaled to 432 x 432 with filter true at (105,420)"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Bitmap redrawn = ReflectionHelpers.getField(engine, "back_scaled");
		// A different bitmap after one second shows the delayed redraw ran and scaled the
		// background again.
		assertNotSame(back, redrawn);

		engine.onVisibilityChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds while hidden leave the same bitmap, so no redraw runs while invisible.
		assertSame(redrawn, ReflectionHelpers.getField(engine, "back_scaled"));
	}
}
