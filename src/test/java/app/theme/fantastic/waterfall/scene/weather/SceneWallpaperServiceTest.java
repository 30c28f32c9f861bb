/*
 * Runs the wallpaper engine against a 100x100 bitmap holder and checks the drawn pixels, then
 * checks that destroy recycles the wallpaper bitmap. NATIVE graphics mode makes Canvas draw real
 * pixels, so getPixel reads what the engine drew.
 */
package app.theme.fantastic.waterfall.scene.weather;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.BitmapSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneWallpaperServiceTest {
	@Test
	public void drawsWallpaperWhenVisibleAndRecyclesOnDestroy() {
		SceneWallpaperService s = Robolectric.setupService(SceneWallpaperService.class);
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(100, 100);
		Bitmap screen = holder.screen;
		// getSurfaceHolder is overridden so drawing reaches the bitmap rather than a surface
		// Robolectric lacks.
		SceneWallpaperService.WallpaperEngine e = s.new WallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() { return holder; }
		};
		e.onCreate(holder);
		e.onVisibilityChanged(true);
		Bitmap w = e.wallpaperBitmap;
		// x serves as both coordinates, so the pixel checked lies on the diagonal at half the
		// wallpaper's width.
		int x = w.getWidth() / 2;
		assertNotEquals(0, screen.getPixel(x, x));
		assertEquals(w.getPixel(x, x), screen.getPixel(x, x));
		// Transparent just past the wallpaper's corner, so the wallpaper is drawn at the origin at
		// its own size rather than stretched. This needs the wallpaper under 99 pixels each way,
		// or getPixel throws.
		assertEquals(0, screen.getPixel(w.getWidth() + 1, w.getHeight() + 1));
		e.onDestroy();
		assertTrue(w.isRecycled());
	}
}
