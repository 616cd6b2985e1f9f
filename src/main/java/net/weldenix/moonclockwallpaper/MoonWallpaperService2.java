package net.weldenix.moonclockwallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

/**
 * Subclasses provide the renderer, and each new engine asks for a fresh one.
 */
public abstract class MoonWallpaperService2 extends MoonWallpaperService {
    abstract GLSurfaceView.Renderer createRenderer();
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MoonWallpaperEngine(this);
    }
}
