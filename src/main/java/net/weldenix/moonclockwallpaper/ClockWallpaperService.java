/*
 * Supplies the clock wallpaper's renderer and engine. createRenderer builds a MoonClockRenderer on
 * the application context and keeps it in renderer, replacing any earlier one. onCreateEngine
 * hands out a ClockEngine bound to this service.
 */
package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

/**
 * ClockWallpaperService
 */
public class ClockWallpaperService extends MoonWallpaperService {

    MoonClockRenderer renderer = null;

    @Override
    GLSurfaceView.Renderer createRenderer() {
        Context context = getApplicationContext();
        renderer = new MoonClockRenderer(context);
        return renderer;
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new ClockEngine(this);
    }
}
