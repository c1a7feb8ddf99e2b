package android.app.wallpaper;

/**
 * Test-only stand-in of an SDK 36 class: Robolectric 4.18.1's ShadowWallpaperManager names it in its methods, so
 * without it WallpaperManager can't load under the SDK 35 these tests run on. Nothing calls it.
 */
public final class WallpaperDescription {
}
