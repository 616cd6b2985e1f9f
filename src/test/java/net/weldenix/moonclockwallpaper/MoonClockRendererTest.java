/*
 * Drives a MoonClockRenderer through the calls a GL thread makes (onSurfaceCreated, then
 * onSurfaceChanged with a 320 by 470 surface, then onDrawFrame) and reads the sprite rotations,
 * layer buffers and mark centres it computed. The default time zone is moved to a half-hour offset
 * before each test and put back after, so the hands are checked against local time. The second
 * test shows that saved preferences are read in onSurfaceChanged, not in onDrawFrame.
 */
package net.weldenix.moonclockwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The clock's drawing, through MoonClockRenderer as the GL thread drives it. GLES20 does nothing
 * here, so the tests read what the code computed.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonClockRendererTest {
    /**
     * Read when the instance is built; JUnit builds one per test, so restoreZone puts back the
     * zone that was current before that test.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private Context context;
    private MoonClockRenderer renderer;

    @Before
    public void createSurface() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        context = RuntimeEnvironment.getApplication();
        renderer = new MoonClockRenderer(context);
        renderer.onSurfaceCreated(null, null);
        // The expected values below take this size: a dial of 240 and a centre at x 160.
        renderer.onSurfaceChanged(null, 320, 470);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    private float rotation(SpriteBatch layer, int id) {
        return layer.sprites.get(id).rotation;
    }

    @Test
    public void frameShowsTheMonthDialAndTheHandsAtLocalTime() {
        Calendar now = Calendar.getInstance();
        renderer.onDrawFrame(null);
        SpriteBatch hands = renderer.handsLayer;
        // Whole hours only, with no share of the minutes and no wrap at 12: at 14:45 the hour hand
        // is expected at 420.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 30, rotation(hands, renderer.hourHandId), 0);
        assertEquals(now.get(Calendar.MINUTE) * 6, rotation(hands, renderer.minuteHandId), 0);
        // The frame reads the clock a moment after this test did.
        float second = (now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f) * 6;
        // Adding 360 before the modulo keeps a wrap at the minute from failing: the test reads
        // 59.9 s (359.4), the frame 0.2 s (1.2), and (1.2 - 359.4 + 360) % 360 = 1.8, under 3.
        assertTrue((rotation(hands, renderer.secondHandId) - second + 360) % 360 < 3);
        assertEquals(rotation(hands, renderer.hourHandId), rotation(hands, renderer.hourHandShadowId), 0);

        // showMonth is on by default: the month dial and the month and day marks.
        assertNotNull(renderer.dialLayer.vertexBuffer);
        assertNull(renderer.faceLayer.vertexBuffer);
        assertNotNull(renderer.moonLayer.vertexBuffer);
        assertTrue(renderer.clockFace.visible);
        // The centre sits at 0.625 of the height (293.75) less the status bar height.
        float size = 240, centerX = 160, centerY = 470 * 0.625f - renderer.getStatusBarHeight();
        float[] marks = renderer.clockFace.markCenters;
        // atan2(dx, dy) measures from the +y axis turning toward +x, so January is 0 and each
        // month adds 30.
        double monthAngle = Math.toDegrees(Math.atan2(marks[0] - centerX, marks[1] - centerY));
        assertEquals(now.get(Calendar.MONTH) * 30, (monthAngle + 360) % 360, 0.01);
        // The month mark lies 0.42 of the dial from the centre: 100.8 here.
        assertEquals(0.42 * size, Math.hypot(marks[0] - centerX, marks[1] - centerY), 0.01);
        double dayAngle = Math.toDegrees(Math.atan2(marks[2] - centerX, marks[3] - centerY));
        // Day 1 is at 0 and day 31 at 30 * 360 / 31, about 348.4.
        assertEquals((now.get(Calendar.DAY_OF_MONTH) - 1) * 360 / 31.0, (dayAngle + 360) % 360, 0.01);
    }

    @Test
    public void savedSettingsTakeEffectAtTheNextSurfaceChange() {
        context.getSharedPreferences(ClockConfig.configName, Context.MODE_PRIVATE).edit()
                .putBoolean("showMonth", false).putInt("dialColor", ClockConfig.redColor).commit();
        renderer.onDrawFrame(null);
        // The frame after the commit still draws the month dial, because settings were not read
        // again.
        assertNull(renderer.faceLayer.vertexBuffer);

        renderer.onSurfaceChanged(null, 320, 470);
        renderer.onDrawFrame(null);
        assertNotNull(renderer.faceLayer.vertexBuffer);
        assertFalse(renderer.clockFace.visible);
        // With a red dial the minute hand shadow takes the red channel over 255, with green and
        // blue at 0.
        float[] shadow = renderer.handsLayer.sprites.get(renderer.minuteHandShadowId).color;
        assertArrayEquals(new float[] {Color.red(ClockConfig.redColor) / 255f, 0, 0},
                new float[] {shadow[0], shadow[1], shadow[2]}, 0);
    }
}
