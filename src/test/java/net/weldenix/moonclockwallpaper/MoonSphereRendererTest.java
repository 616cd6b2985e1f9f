package net.weldenix.moonclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Moon as it is at a given instant, through MoonSphereRenderer as MoonClockRenderer uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonSphereRendererTest {
    private static final int SIZE = 64;
    private static final double FULL = Astronomy.julianDay(2024, 1, 25, 17, 54, 0);
    private static final double NEW = Astronomy.julianDay(2024, 1, 11, 11, 57, 0);
    private static final double FIRST_QUARTER = Astronomy.julianDay(2024, 1, 18, 3, 53, 0);

    private MoonSphereRenderer renderer;
    private Bitmap bitmap;

    @Before
    public void loadTextures() {
        renderer = new MoonSphereRenderer(RuntimeEnvironment.getApplication());
        MoonSphereRenderer.moonMap = null;
        MoonSphereRenderer.moonNormal = null;
        renderer.loadMoonTextures(SIZE);
        // Robolectric's bitmaps give A,R,G,B bytes; a device gives R,G,B,A, as the code reads them.
        toDeviceOrder(MoonSphereRenderer.moonMap.pixels);
        toDeviceOrder(MoonSphereRenderer.moonNormal.pixels);
        bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    private static void toDeviceOrder(byte[] pixels) {
        for (int i = 0; i < pixels.length; i += 4) {
            byte alpha = pixels[i];
            System.arraycopy(pixels, i + 1, pixels, i, 3);
            pixels[i + 3] = alpha;
        }
    }

    private byte[] draw(double jd, boolean geocentric, boolean southern) {
        renderer.drawMoon(jd, bitmap, 0.55, geocentric, southern);
        return MoonSphereRenderer.moonOutput.pixels.clone();
    }

    /** Mean of R, G and B over the rows and columns given, inside the disc. */
    private static double brightness(byte[] pixels, int x0, int x1, int y0, int y1) {
        double sum = 0;
        int count = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int i = (y * SIZE + x) * 4;
                if ((pixels[i + 3] & 0xff) == 255) {
                    sum += (pixels[i] & 0xff) + (pixels[i + 1] & 0xff) + (pixels[i + 2] & 0xff);
                    count++;
                }
            }
        }
        return sum / count / 3;
    }

    @Test
    public void phasesShowAsTheMoonIsLit() {
        byte[] full = draw(FULL, false, false);
        byte[] newMoon = draw(NEW, false, false);
        byte[] quarter = draw(FIRST_QUARTER, false, false);
        assertTrue(brightness(full, 0, SIZE, 0, SIZE) > 80);
        assertTrue(brightness(newMoon, 0, SIZE, 0, SIZE) < 5);
        double left = brightness(quarter, 0, SIZE / 2 - 4, 0, SIZE);
        double right = brightness(quarter, SIZE / 2 + 4, SIZE, 0, SIZE);
        assertTrue(right > 60 && left < 10);
        // Outside the disc stays transparent; the centre is opaque and lit.
        assertEquals(0, full[3]);
        assertEquals(0, full[(SIZE * SIZE - 1) * 4 + 3]);
        assertEquals(-1, full[((SIZE / 2) * SIZE + SIZE / 2) * 4 + 3]);
        assertTrue(brightness(full, SIZE / 2 - 2, SIZE / 2 + 2, SIZE / 2 - 2, SIZE / 2 + 2) > 80);
        // The dial shows around the moon: the day ring, where ClockFace marks the day (0.32 of the
        // dial from the centre, less half a day mark of 0.03), is transparent.
        int dayRing = SIZE / 2 - Math.round((0.32f - 0.015f) * SIZE);
        assertEquals(0, full[(dayRing * SIZE + SIZE / 2) * 4 + 3]);
    }

    @Test
    public void southernTurnsTheWholePicture() {
        byte[] north = draw(FIRST_QUARTER, false, false);
        byte[] south = draw(FIRST_QUARTER, false, true);
        assertTrue(brightness(south, 0, SIZE / 2 - 4, 0, SIZE) > 60);
        assertTrue(brightness(south, SIZE / 2 + 4, SIZE, 0, SIZE) < 10);
        // The dark sea on the map lies north: at the top for northern viewers, at the bottom for
        // southern ones.
        byte[] full = draw(FULL, false, false);
        byte[] fullSouth = draw(FULL, false, true);
        assertTrue(brightness(full, 0, SIZE, 0, SIZE / 2) < brightness(full, 0, SIZE, SIZE / 2, SIZE));
        assertTrue(brightness(fullSouth, 0, SIZE, 0, SIZE / 2) > brightness(fullSouth, 0, SIZE, SIZE / 2, SIZE));
        assertFalse(java.util.Arrays.equals(north, south));
    }

    @Test
    public void sunViewTurnsTheSurfaceByTheTopocentricOffsets() {
        // At first quarter the Sun stands over the Moon's limb: the sea turns away from the centre.
        byte[] earthView = draw(FIRST_QUARTER, false, false);
        byte[] sunView = draw(FIRST_QUARTER, true, false);
        assertFalse(java.util.Arrays.equals(earthView, sunView));
        // The light does not turn with the surface: the right half stays the lit one.
        assertTrue(brightness(sunView, SIZE / 2 + 4, SIZE, 0, SIZE) > 60);
        assertTrue(brightness(sunView, 0, SIZE / 2 - 4, 0, SIZE) < 10);
    }

    @Test
    public void astronomyRules() {
        assertEquals(2451545.0, Astronomy.julianDay(2000, 1, 1, 12, 0, 0), 1e-9);
        assertEquals(180, age(FULL), 3);
        assertEquals(0, age(NEW), 3);
        assertEquals(90, age(FIRST_QUARTER), 3);
    }

    private static double age(double jd) {
        double sd = Astronomy.moonPosition(jd).sd % 360;
        return sd > 270 ? sd - 360 : sd < -90 ? sd + 360 : sd;
    }
}
