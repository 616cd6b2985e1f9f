package net.weldenix.moonclockwallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * A live wallpaper whose engines draw with OpenGL ES (see GlEngine).
 */
public abstract class MoonWallpaperService extends WallpaperService {
}
