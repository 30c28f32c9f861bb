package app.theme.fantastic.waterfall.scene.weather;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneWallpaperServiceTest {
	final Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

	/** Hands the engine a canvas over {@link #screen}. */
	class Holder implements SurfaceHolder {
		public Canvas lockCanvas() { return new Canvas(screen); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas c) {}
		public void addCallback(Callback c) {}
		public void removeCallback(Callback c) {}
		public boolean isCreating() { return false; }
		public void setType(int t) {}
		public void setFixedSize(int w, int h) {}
		public void setSizeFromLayout() {}
		public void setFormat(int f) {}
		public void setKeepScreenOn(boolean k) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, 100, 100); }
		public Surface getSurface() { return null; }
	}

	@Test
	public void drawsWallpaperWhenVisibleAndRecyclesOnDestroy() {
		SceneWallpaperService s = Robolectric.setupService(SceneWallpaperService.class);
		Holder holder = new Holder();
		SceneWallpaperService.WallpaperEngine e = s.new WallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() { return holder; }
		};
		e.onCreate(holder);
		e.onVisibilityChanged(true);
		Bitmap w = e.wallpaperBitmap;
		int x = w.getWidth() / 2;
		assertNotEquals(0, screen.getPixel(x, x));
		assertEquals(w.getPixel(x, x), screen.getPixel(x, x));
		assertEquals(0, screen.getPixel(w.getWidth() + 1, w.getHeight() + 1));
		e.onDestroy();
		assertTrue(w.isRecycled());
	}
}
