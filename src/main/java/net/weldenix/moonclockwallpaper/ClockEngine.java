package net.weldenix.moonclockwallpaper;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.SurfaceHolder;

/**
 * The clock's engine: hands its renderer the home screen's taps and its visibility.
 */
class ClockEngine extends MoonWallpaperEngine {
    /** The renderer made for this engine, or null where the device has no OpenGL ES 2.0. */
    MoonClockRenderer renderer;

    ClockEngine(ClockWallpaperService service) {
        super(service);
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        renderer = ((ClockWallpaperService) service).renderer;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (renderer != null) {
            if (visible)
                renderer.onResume();
            else
                renderer.onPause();
        }
    }

    /**
     * A tap reaches the renderer in GL's coordinates, y counted from the bottom of the surface.
     */
    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        if (WallpaperManager.COMMAND_TAP.equals(action) && renderer != null)
            renderer.onTap(x, getSurfaceHolder().getSurfaceFrame().height() - y);
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }
}
