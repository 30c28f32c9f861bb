package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * signatures; SDK 35's android-all lacks it, and WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
