package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * method signatures, and the SDK 35 android-all jar that the tests run on lacks it, so without it
 * WallpaperManager cannot even be loaded under Robolectric. Nothing calls it.
 */
public final class WallpaperDescription {
}
