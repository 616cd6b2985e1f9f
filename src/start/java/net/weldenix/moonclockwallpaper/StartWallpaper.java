/*
 * Reports a device with OpenGL ES 2.0, starts ClockWallpaperService, and runs its engine through
 * creation and showing. It then feeds the renderer the surface callbacks and one frame by hand and
 * prints the results at each step. Last it hides and destroys the engine and opens the Settings
 * activity.
 */
package net.weldenix.moonclockwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.weldenix.moonclockwallpaper.demo.R;

/**
 * Starts the wallpaper in its host here, Robolectric, doing the host's part: a device with OpenGL
 * ES 2.0 starts the service, creates and shows its engine, the GL thread calls the renderer (EGL
 * does not run here, so the calls are made by hand), and the wallpaper picker opens Settings.
 * Run with: mvn test -Dtest=StartWallpaper
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // Major version in the high 16 bits, so 0x20000 is ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);

        ClockWallpaperService service = Robolectric.setupService(ClockWallpaperService.class);
        System.out.println("service started: " + service.getClass().getSimpleName());
        ClockEngine engine = (ClockEngine) service.onCreateEngine();
        // The frame is sized before onCreate because ClockEngine turns tap y into GL coordinates
        // using this frame's height.
        engine.getSurfaceHolder().getSurfaceFrame().set(0, 0, 320, 470);
        engine.onCreate(engine.getSurfaceHolder());
        System.out.println("engine created: " + engine.getClass().getSimpleName()
                + " with renderer " + engine.renderer.getClass().getSimpleName());
        engine.onVisibilityChanged(true);
        System.out.println("engine shown: renderer resumed");

        MoonClockRenderer renderer = engine.renderer;
        // The GL arguments are null because no EGL context exists here.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 470);
        System.out.println("surface 320x470: moon picture " + renderer.lastFaceSize + " px wide");
        renderer.onDrawFrame(null);
        // Degrees turned into clock units: 30 per hour for the hour hand and 6 per minute or
        // second for the others. The second hand is floored because it may sit between ticks.
        System.out.printf("frame drawn: hands at %.0f h %.0f min %.0f s, month dial shown: %b%n",
                renderer.handsLayer.sprites.get(renderer.hourHandId).rotation / 30,
                renderer.handsLayer.sprites.get(renderer.minuteHandId).rotation / 6,
                Math.floor(renderer.handsLayer.sprites.get(renderer.secondHandId).rotation / 6),
                renderer.clockFace.visible);
        // Hidden before destroyed, the same order a host would use.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        System.out.println("engine hidden and destroyed");

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        System.out.println("settings opened: dial colour "
                + ((Spinner) settings.findViewById(R.id.spinnerColor)).getSelectedItem()
                + ", demo message shown: " + settings.findViewById(R.id.demoMessage).isShown());
    }
}
