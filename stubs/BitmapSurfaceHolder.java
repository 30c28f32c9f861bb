/*
 * lockCanvas draws straight into screen; unlike a real holder, posting does nothing, callbacks are
 * dropped and getSurface gives null.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** Stand-in for the device's wallpaper surface, which Robolectric lacks: it draws on a bitmap. */
public class BitmapSurfaceHolder implements SurfaceHolder {
	public final Bitmap screen;

	public BitmapSurfaceHolder(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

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
	public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
	public Surface getSurface() { return null; }
}
