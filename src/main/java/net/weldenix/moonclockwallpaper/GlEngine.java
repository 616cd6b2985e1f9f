package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper engine that draws with a GLSurfaceView on the engine's own surface: the view's
 * holder is the engine's, so the surface's creation, changes and end reach its GL thread.
 */
class GlEngine extends WallpaperService.Engine {

    /**
     * A GLSurfaceView that is never put in a window and draws on the wallpaper's surface.
     */
    class WallpaperSurfaceView extends GLSurfaceView {
        WallpaperSurfaceView(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            return getSurfaceHolder();
        }

        /** Stops the GL thread, as leaving a window would. */
        void onDestroy() {
            super.onDetachedFromWindow();
        }
    }

    private final WallpaperService service;
    private WallpaperSurfaceView surfaceView;
    private boolean rendererSet = false;

    GlEngine(WallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        surfaceView = new WallpaperSurfaceView(service);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (rendererSet) {
            if (visible)
                surfaceView.onResume();
            else
                surfaceView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        surfaceView.onDestroy();
    }

    void setEGLContextVersion(int version) {
        surfaceView.setEGLContextClientVersion(version);
    }

    void setPreserveContext(boolean preserve) {
        surfaceView.setPreserveEGLContextOnPause(preserve);
    }

    void setRenderer(GLSurfaceView.Renderer renderer) {
        surfaceView.setRenderer(renderer);
        rendererSet = true;
    }
}
