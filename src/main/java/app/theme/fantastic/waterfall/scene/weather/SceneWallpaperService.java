/*
 * Provides a live wallpaper whose engine paints one bitmap, the drawable named "wallpaper", onto
 * the surface. The system asks the service for an engine and then drives it through onCreate,
 * visibility changes and onDestroy. Drawing happens only when the wallpaper becomes visible or
 * when drawEngine is called. A Handler and a runnable are kept so that pending draws can be
 * removed when the wallpaper is hidden or destroyed.
 */
package app.theme.fantastic.waterfall.scene.weather;

import listeners.ResourceUtils;
import app.listeners.ServiceRunnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class SceneWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each wallpaper instance the system requests, such as a preview, gets its own engine with
        // its own bitmap and handler.
        return new WallpaperEngine();
    }
    
    /**
     * Draws one bitmap at the origin each time the wallpaper becomes visible. There is no frame
     * loop.
     */
    public class WallpaperEngine extends Engine {
		private boolean visible;
    	private Paint paint = new Paint();
    	/**
    	 * Bound to the looper of the thread that builds the engine.
    	 */
    	Handler handler = new Handler();
    	private final Runnable drawRunnable = new ServiceRunnable(this);
    	/**
    	 * Decoded when the engine is built. It is null if decoding fails, and drawFrame retries
    	 * the decode.
    	 */
    	Bitmap wallpaperBitmap = BitmapFactory.decodeResource(
        		getApplicationContext().getResources(), ResourceUtils.getResourceId(getApplicationContext(), "drawable", "wallpaper"));
        
        public WallpaperEngine() {
		}

		@Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending draws are removed before the bitmap is recycled, so none runs after the
            // engine is gone.
            handler.removeCallbacks(drawRunnable);
			// The check prevents recycling a bitmap twice.
			if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
				wallpaperBitmap.recycle();
			}
        }
        
		@Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Every show repaints the whole surface from the bitmap.
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		private void drawFrame() {
		    final SurfaceHolder holder = getSurfaceHolder();
		    Canvas c = null;
		    try {
		        // lockCanvas returns null while the surface is not ready. The frame is then
		        // skipped and nothing is unlocked.
		        c = holder.lockCanvas();
		        if (c != null) {
		            c.save();
		            if (wallpaperBitmap == null) { 
			           	wallpaperBitmap = BitmapFactory.decodeResource(
			           		getApplicationContext().getResources(), ResourceUtils.getResourceId(getApplicationContext(), "drawable", "wallpaper"));
		            }              
                    if (wallpaperBitmap != null) {
                    // Drawn at its decoded size from the top-left corner, with no scaling to the
                    // surface.
                    c.drawBitmap(wallpaperBitmap, 0, 0, paint);
                    }
		            c.restore();
		        }
		    } finally {
		        if (c != null) {
		            holder.unlockCanvasAndPost(c);
		        }
		    }
		    // Clears any queued draw so a shown frame is not redrawn until the next visibility
		    // change.
		    handler.removeCallbacks(drawRunnable);
		}

	}

	/**
	 * Static entry point that lets the engine's runnable trigger a private draw.
	 */
	public static void drawEngine(WallpaperEngine e) {
		// Calls drawFrame directly on the caller's thread.
		e.drawFrame();
	}

}
