/*
 * Every test gets a fresh service with a light sensor added, and showEngine repeats the host's
 * start: ES 2.0 reported, the engine created on a 320 x 470 frame and shown, then the renderer's
 * surface callbacks called directly. The tests check which renderer the engine gets, how
 * visibility registers the light sensor and stops the tick, how taps and darkness drive moonPhase,
 * and which chimes play as a minute turns. halfSecondBefore changes the default time zone, and
 * restoreZone puts it back after each test.
 */
package net.weldenix.moonclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.TimeZone;

import net.weldenix.moonclockwallpaper.demo.R;

/**
 * The wallpaper service and its engine as Android starts them, the GL thread's calls driven by
 * hand (EGL does not run here).
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperServiceTest {
    /**
     * The same size is set on the engine's frame and passed to onSurfaceChanged, so tap positions
     * and the renderer's layout agree.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 470;
    /**
     * Read when JUnit builds the instance for a test, before that test changes the zone.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private Context context;
    private ClockWallpaperService service;
    private Sensor lightSensor;

    @Before
    public void startService() {
        context = RuntimeEnvironment.getApplication();
        // Added before the service starts, so any engine shown later finds a light sensor.
        lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(lightSensor);
        service = Robolectric.setupService(ClockWallpaperService.class);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    private void setGlEsVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** The host's part: an engine created on its surface and shown; the GL thread's first calls. */
    private ClockEngine showEngine() {
        setGlEsVersion(0x20000);
        ClockEngine engine = (ClockEngine) service.onCreateEngine();
        engine.getSurfaceHolder().getSurfaceFrame().set(0, 0, WIDTH, HEIGHT);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        return engine;
    }

    /**
     * Polls every 10 ms until chimeSoundIds[11] is no longer -1, or until 5 s pass. Either way it
     * returns the shadow of the renderer's SoundPool.
     */
    private ShadowSoundPool sounds(MoonClockRenderer renderer) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (renderer.chimeSoundIds[11] == -1 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        return shadowOf(renderer.soundPool);
    }

    @Test
    public void engineSetsTheRendererOnlyWithOpenGlEs2() {
        // ES 1.0: the engine is still a ClockEngine but must end up with no renderer.
        setGlEsVersion(0x10000);
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof ClockEngine);
        engine.onCreate(engine.getSurfaceHolder());
        assertNull(((ClockEngine) engine).renderer);
        engine.onDestroy();

        ClockEngine withGl = showEngine();
        assertTrue(withGl.renderer instanceof MoonClockRenderer);
        assertSame(service.renderer, withGl.renderer);
        withGl.onDestroy();
    }

    @Test
    public void shownRegistersTheLightSensorAndHiddenDropsItAndTheTick() throws Exception {
        // Written before showEngine so the new renderer reads them: tick on, smooth tick off, so
        // slow_tick is expected and tick_4hz is not.
        context.getSharedPreferences(ClockConfig.configName, Context.MODE_PRIVATE).edit()
                .putBoolean("clockTick", true).putBoolean("smoothTick", false).commit();
        ClockEngine engine = showEngine();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensorManager).hasListener(engine.renderer.sensorListener, lightSensor));
        ShadowSoundPool sounds = sounds(engine.renderer);
        engine.renderer.onDrawFrame(null);
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.slow_tick).size());
        // A loop of -1 is SoundPool's endless repeat.
        assertEquals(-1, sounds.getResourcePlaybacks(R.raw.slow_tick).get(0).loop);
        assertFalse(sounds.wasResourcePlayed(R.raw.tick_4hz));

        engine.onVisibilityChanged(false);
        // Checked without naming the sensor, so no registration of this listener may remain.
        assertFalse(shadowOf(sensorManager).hasListener(engine.renderer.sensorListener));
        // The tick was stopped: shown again, the next frame starts a new loop.
        engine.onVisibilityChanged(true);
        engine.renderer.onDrawFrame(null);
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.slow_tick).size());
        engine.onDestroy();
    }

    @Test
    public void tapInsideTheDialStartsThePhaseAnimation() {
        ClockEngine engine = showEngine();
        MoonClockRenderer renderer = engine.renderer;
        renderer.onDrawFrame(null);
        // The dial's centre, in screen coordinates (y from the top): outside does nothing.
        int centerY = HEIGHT - (int) (HEIGHT * (1 - 0.375f) - renderer.getStatusBarHeight());
        // A tap near the top-left corner, outside the dial, must leave moonPhase at 0.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 2, 2, 0, null, false);
        renderer.onDrawFrame(null);
        assertEquals(0, renderer.moonPhase, 0);
        // Just inside the dial's top edge: found there only with y counted from the bottom.
        engine.onCommand(WallpaperManager.COMMAND_TAP, WIDTH / 2, centerY - 110, 0, null, false);
        renderer.onDrawFrame(null);
        assertTrue(renderer.moonPhase > 0);
        engine.onDestroy();
    }

    @Test
    public void darknessTurnsTheDialToItsGlowAndLightBack() {
        ClockEngine engine = showEngine();
        MoonClockRenderer renderer = engine.renderer;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 0.5 lux reads as dark here and 50 lux as light.
        SensorEvent dark = new SensorEvent(lightSensor, 0, 0, new float[] {0.5f});
        shadowOf(sensorManager).sendSensorEventToListeners(dark);
        // Three seconds pass between frames: a whole turn of the phase.
        renderer.lastFrameMillis -= 3000;
        renderer.onDrawFrame(null);
        assertEquals(1, renderer.moonPhase, 0);

        SensorEvent light = new SensorEvent(lightSensor, 0, 0, new float[] {50f});
        shadowOf(sensorManager).sendSensorEventToListeners(light);
        renderer.lastFrameMillis -= 3000;
        renderer.onDrawFrame(null);
        assertEquals(0, renderer.moonPhase, 0);
        engine.onDestroy();
    }

    /**
     * Sets the zone so that local time is a half second before minute (0 or 15) of the hour, and
     * lets the renderer take it up as on a device: a surface change rereads the zone.
     */
    private static void halfSecondBefore(int minute, MoonClockRenderer renderer) {
        long hour = 3600000;
        // For minute 0: (0 - 500 + 3600000) % 3600000 = 3599500, which is 59:59.5.
        long local = (minute * 60000L - 500 + hour) % hour;
        // Chooses an offset with now + offset congruent to local modulo an hour. If now % hour is
        // 1000000, the offset is 2599500. The offset always falls within 0..hour.
        int offset = (int) ((local - System.currentTimeMillis() % hour + hour) % hour);
        TimeZone.setDefault(new java.util.SimpleTimeZone(offset, "test"));
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** Frames until the local minute has turned (2 s at most). */
    private static void framesPastTheMinute(MoonClockRenderer renderer) {
        long end = System.currentTimeMillis() + 2000;
        // Keeps drawing for the full two seconds, well past the half-second mark.
        while (System.currentTimeMillis() < end)
            renderer.onDrawFrame(null);
    }

    @Test
    public void hourChimeAndQuarterPlayAsTheMinuteTurns() throws Exception {
        ClockEngine engine = showEngine();
        ShadowSoundPool sounds = sounds(engine.renderer);
        halfSecondBefore(0, engine.renderer);
        framesPastTheMinute(engine.renderer);
        // The local hour on a 12-hour dial, where 0 selects chimes_12.
        long hours = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 3600000 % 12;
        int[] chimes = {R.raw.chimes_12, R.raw.chimes_01, R.raw.chimes_02, R.raw.chimes_03, R.raw.chimes_04,
                R.raw.chimes_05, R.raw.chimes_06, R.raw.chimes_07, R.raw.chimes_08, R.raw.chimes_09,
                R.raw.chimes_10, R.raw.chimes_11};
        assertEquals(1, sounds.getResourcePlaybacks(chimes[(int) hours]).size());
        engine.onDestroy();

        engine = showEngine();
        sounds = sounds(engine.renderer);
        halfSecondBefore(15, engine.renderer);
        framesPastTheMinute(engine.renderer);
        // Turning to minute 15 plays the first quarter once.
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.quarter_1).size());
        engine.onDestroy();

        context.getSharedPreferences(ClockConfig.configName, Context.MODE_PRIVATE).edit()
                .putBoolean("hourChime", false).commit();
        engine = showEngine();
        sounds = sounds(engine.renderer);
        halfSecondBefore(15, engine.renderer);
        framesPastTheMinute(engine.renderer);
        assertFalse(sounds.wasResourcePlayed(R.raw.quarter_1));
        engine.onDestroy();
    }
}
