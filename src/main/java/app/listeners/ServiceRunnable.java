/*
 * Draws one frame of a wallpaper engine when run, so drawing can be posted or scheduled.
 */
package app.listeners;

import app.theme.fantastic.waterfall.scene.weather.SceneWallpaperService;

/**
 * Runnable for wallpaper drawing task
 */
public class ServiceRunnable implements Runnable {
    final SceneWallpaperService.WallpaperEngine task;

    public ServiceRunnable(SceneWallpaperService.WallpaperEngine task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Delegates to the service's static draw routine for the engine held here.
        SceneWallpaperService.drawEngine(task);
    }
}
