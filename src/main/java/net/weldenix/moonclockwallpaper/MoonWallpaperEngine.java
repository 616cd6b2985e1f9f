/*
 * Sets up the wallpaper's GL rendering. On creation it reads the device's OpenGL ES version, and
 * only if 2.0 is supported does it request an ES 2.0 context, call setPreserveContext(true) and
 * install the service's renderer.
 */
package net.weldenix.moonclockwallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.SurfaceHolder;

class MoonWallpaperEngine extends GlEngine {
    final MoonWallpaperService service;
    MoonWallpaperEngine(MoonWallpaperService service) {
        super(service);
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);

        final ActivityManager activityManager =
                (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means 2.0.
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;
        if (supportsEs2) {
            // Request an OpenGL ES 2.0 compatible context.
            setEGLContextVersion( 2 );
            setPreserveContext( true );
            setRenderer( service.createRenderer() );

        }
    }
}
