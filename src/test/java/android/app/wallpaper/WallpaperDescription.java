package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 class that Robolectric 4.18's ShadowWallpaperManager names in its signatures:
 * without it WallpaperManager cannot load on the SDK 35 runtime the tests use (SDK 36 needs Java 21).
 */
public final class WallpaperDescription {
}
