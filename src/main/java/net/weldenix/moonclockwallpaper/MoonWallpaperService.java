package net.weldenix.moonclockwallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

/**
 * A live wallpaper whose engines draw with OpenGL ES (see GlEngine). Subclasses provide the
 * renderer, and each new engine asks for a fresh one.
 */
public abstract class MoonWallpaperService extends WallpaperService {
    abstract GLSurfaceView.Renderer createRenderer();
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MoonWallpaperEngine(this);
    }
}
