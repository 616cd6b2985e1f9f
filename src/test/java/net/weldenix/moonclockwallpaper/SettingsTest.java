/*
 * Starts the Settings activity through Robolectric and checks how its controls load from, and save
 * to, the preferences named by ClockConfig.configName. ClockConfig.isDemo is static and shared by
 * all tests: tests of the full build clear it and the @After method sets it back to true for the
 * next test. Controls change nothing stored until OK is clicked; Cancel finishes the activity
 * without writing. The chime is checked through the Robolectric shadow of the activity's
 * SoundPool, and the colour picker dialog is driven by touch events sent straight to its wheel and
 * slider views.
 */
package net.weldenix.moonclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Calendar;

import net.weldenix.moonclockwallpaper.demo.R;

/**
 * The settings screen as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void demoBuild() {
        // Later tests expect the demo build, in which the size and colour groups are hidden and
        // the demo message shows.
        ClockConfig.isDemo = true;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ClockConfig.configName, Context.MODE_PRIVATE);
    }

    private static Settings open() {
        // setup() takes the activity through its start-up lifecycle, so its views exist and hold
        // the loaded values before the test reads them.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static boolean checked(Settings settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    private static void click(Settings settings, int id) {
        // performClick runs the click listener and, on a CheckBox or RadioButton, also changes its
        // checked state.
        settings.findViewById(id).performClick();
    }

    @Test
    public void opensWithDefaultsInTheDemoBuild() {
        Settings settings = open();
        // In the demo build, with nothing stored: Earth view, green dial, volume bar at 100 and
        // the chime on.
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonEarth)).isChecked());
        assertFalse(checked(settings, R.id.checkSouthern));
        assertTrue(checked(settings, R.id.checkRadiumDial));
        assertTrue(checked(settings, R.id.checkShowMonth));
        assertEquals("Green", ((Spinner) settings.findViewById(R.id.spinnerColor)).getSelectedItem());
        assertTrue(checked(settings, R.id.checkSmooth));
        assertEquals(100, ((SeekBar) settings.findViewById(R.id.volumeBar)).getProgress());
        assertFalse(checked(settings, R.id.checkClockTick));
        assertTrue(checked(settings, R.id.checkClockChime));
        assertEquals(View.GONE, settings.findViewById(R.id.sizeGroup).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.colorGroup).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.demoMessage).getVisibility());
    }

    @Test
    public void opensWithStoredValuesInTheFullBuild() {
        // The full build shows the size and colour groups and reads every stored value.
        ClockConfig.isDemo = false;
        // viewType 1 selects the Sun view and viewSize 3 the Huge size; endColor is not stored, so
        // its button falls back to nearBlackColor.
        prefs().edit().putInt("viewType", 1).putInt("viewSize", 3).putBoolean("southernHemisphere", true)
                .putBoolean("radiumDial", false).putBoolean("showMonth", false)
                .putInt("dialColor", ClockConfig.magentaColor).putBoolean("smoothTick", false)
                .putFloat("volume", 0.3f).putBoolean("clockTick", true).putBoolean("hourChime", false)
                .putInt("startColor", Color.RED).commit();
        Settings settings = open();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonSun)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonHuge)).isChecked());
        assertTrue(checked(settings, R.id.checkSouthern));
        assertFalse(checked(settings, R.id.checkRadiumDial));
        assertFalse(checked(settings, R.id.checkShowMonth));
        assertEquals("Magenta", ((Spinner) settings.findViewById(R.id.spinnerColor)).getSelectedItem());
        assertFalse(checked(settings, R.id.checkSmooth));
        // The bar shows the stored volume scaled to 0..100, so 0.3 gives 30.
        assertEquals(30, ((SeekBar) settings.findViewById(R.id.volumeBar)).getProgress());
        assertTrue(checked(settings, R.id.checkClockTick));
        assertFalse(checked(settings, R.id.checkClockChime));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sizeGroup).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.demoMessage).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) settings.findViewById(R.id.buttonStartColor).getBackground()).getColor());
        assertEquals(ClockConfig.nearBlackColor, ((ColorDrawable) settings.findViewById(R.id.buttonEndColor).getBackground()).getColor());
    }

    /** Sets every control away from its default. */
    private static Settings openAndChangeEveryControl() {
        Settings settings = open();
        click(settings, R.id.radioButtonSun);
        click(settings, R.id.checkSouthern);
        click(settings, R.id.checkRadiumDial);
        click(settings, R.id.checkShowMonth);
        ((Spinner) settings.findViewById(R.id.spinnerColor)).setSelection(3);
        click(settings, R.id.checkSmooth);
        ((SeekBar) settings.findViewById(R.id.volumeBar)).setProgress(40);
        click(settings, R.id.checkClockTick);
        click(settings, R.id.checkClockChime);
        return settings;
    }

    @Test
    public void okSavesEveryControlAndCancelSavesNothing() {
        Settings settings = openAndChangeEveryControl();
        click(settings, R.id.buttonCancel);
        assertTrue(settings.isFinishing());
        // Every control was changed, yet nothing is stored: the controls write only on OK.
        assertTrue(prefs().getAll().isEmpty());

        settings = openAndChangeEveryControl();
        click(settings, R.id.buttonOK);
        assertTrue(settings.isFinishing());
        SharedPreferences saved = prefs();
        assertEquals(1, saved.getInt("viewType", -1));
        // Size and colours were left untouched, so these are the values OK writes for them: size
        // 1, start darkBlueColor, end nearBlackColor.
        assertEquals(1, saved.getInt("viewSize", -1));
        assertTrue(saved.getBoolean("southernHemisphere", false));
        assertFalse(saved.getBoolean("radiumDial", true));
        assertFalse(saved.getBoolean("showMonth", true));
        assertEquals(ClockConfig.yellowColor, saved.getInt("dialColor", 0));
        assertFalse(saved.getBoolean("smoothTick", true));
        assertEquals(0.4f, saved.getFloat("volume", 0), 0);
        assertTrue(saved.getBoolean("clockTick", false));
        assertFalse(saved.getBoolean("hourChime", true));
        assertEquals(ClockConfig.darkBlueColor, saved.getInt("startColor", 0));
        assertEquals(ClockConfig.nearBlackColor, saved.getInt("endColor", 0));
    }

    @Test
    public void playChimePlaysThisHoursChimeAtTheBarsVolume() {
        Settings settings = open();
        ((SeekBar) settings.findViewById(R.id.volumeBar)).setProgress(25);
        // Indexed by Calendar.HOUR, which runs 0 to 11 with 0 for twelve o'clock, so chimes_12
        // comes first.
        int[] chimes = {R.raw.chimes_12, R.raw.chimes_01, R.raw.chimes_02, R.raw.chimes_03, R.raw.chimes_04,
                R.raw.chimes_05, R.raw.chimes_06, R.raw.chimes_07, R.raw.chimes_08, R.raw.chimes_09,
                R.raw.chimes_10, R.raw.chimes_11};
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its visible text, which must read exactly "Play chime".
        settings.getWindow().getDecorView().findViewsWithText(buttons, "Play chime", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The shadow records each play by its raw resource id, so the check confirms which hour's
        // chime played.
        ShadowSoundPool sounds = shadowOf(settings.soundPool);
        assertEquals(1, sounds.getResourcePlaybacks(chimes[hour]).size());
        // Bar progress 25 is played at volume 0.25.
        assertEquals(0.25f, sounds.getResourcePlaybacks(chimes[hour]).get(0).leftVolume, 0);
    }

    /**
     * Depth-first in child order, the root first; returns the first view of the type found, or
     * null if the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Sends only ACTION_DOWN, with no ACTION_UP, so the wheel and slider must take the value on
     * the down event.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static int color(View view) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pickedColourPaintsTheButtonAndIsSavedByOk() {
        ClockConfig.isDemo = false;
        Settings settings = open();
        click(settings, R.id.buttonStartColor);
        // Runs the work posted to the main looper so the dialog is shown and its views are laid
        // out before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The picker opens on the button's current colour: with nothing stored that is
        // darkBlueColor.
        assertEquals(ClockConfig.darkBlueColor, dialog.color);
        View root = dialog.getWindow().getDecorView();
        ColorWheelView wheel = find(root, ColorWheelView.class);
        // The right edge of the wheel is hue 180 at full saturation; the slider keeps the value.
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        float[] hsv = new float[3];
        Color.colorToHSV(dialog.color, hsv);
        // A 2 degree margin, since x is one pixel short of the right edge.
        assertEquals(180, hsv[0], 2);
        assertEquals(1, hsv[1], 0.01);
        assertEquals(64 / 255f, hsv[2], 0.01);
        // The slider sets the brightness; the preview follows.
        BrightnessSliderView slider = find(root, BrightnessSliderView.class);
        // Halfway along the slider gives a value of 0.5.
        touch(slider, slider.getWidth() / 2f, slider.getHeight() / 2f);
        Color.colorToHSV(dialog.color, hsv);
        assertEquals(0.5, hsv[2], 0.01);
        assertEquals(dialog.color, color(dialog.colorPreview));
        int picked = dialog.color;
        // The positive button paints the settings button; nothing is stored until OK.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, color(settings.findViewById(R.id.buttonStartColor)));

        // Cancel keeps the old end colour.
        click(settings, R.id.buttonEndColor);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        wheel = find(dialog.getWindow().getDecorView(), ColorWheelView.class);
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        // The negative button drops the colour picked on the wheel.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClockConfig.nearBlackColor, color(settings.findViewById(R.id.buttonEndColor)));

        click(settings, R.id.buttonOK);
        // OK stores the picked start colour and the untouched end colour.
        assertEquals(picked, prefs().getInt("startColor", 0));
        assertEquals(ClockConfig.nearBlackColor, prefs().getInt("endColor", 0));
    }
}
