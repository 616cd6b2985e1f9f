/*
 * Runs the settings screen of the clock wallpaper. onCreate inflates the layout, loads the hour
 * chimes into a SoundPool, reads saved values from the preferences named by
 * ClockConfig.configName, and copies them into the radio buttons, check boxes, colour spinner,
 * volume bar and colour buttons. The package-visible fields hold the current choices and are
 * shared with the click listeners. ColorPickListener updates the start and end colours,
 * SaveClickListener reads the controls back, writes the same keys and closes the screen, and
 * CancelClickListener closes it without writing. The helper methods wrap view lookups so that a
 * missing control yields a default instead of failing.
 */
package net.weldenix.moonclockwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.Calendar;
import java.util.TimeZone;

import net.weldenix.moonclockwallpaper.demo.R;

/**
 * Settings Activity
 */

public class Settings extends AppCompatActivity {

    /**
     * This is private and only used in onCreate to choose which view radio button starts checked.
     */
    private int viewType = 0;
    /**
     * These fields are package-visible so SaveClickListener can store the controls' values in them
     * before saving. Their initial values double as preference defaults, because every read in
     * onCreate passes the field's current value as the fallback.
     */
    boolean southernHemisphere = false;
    boolean radiumDial = true;
    boolean showMonth = true;
    /**
     * This is private and only turned into a spinner label in onCreate; SaveClickListener takes
     * the colour from the spinner instead.
     */
    private int dialColor = ClockConfig.greenColor;
    boolean smoothTick = true;
    boolean clockTick = false;
    boolean hourChime = true;
    /**
     * Volume on a 0–1 scale, converted to and from the 0–100 volume bar by multiplying or dividing
     * by 100.
     */
    float volume = 1.0F;
    /**
     * ColorPickListener changes the start and end colours in memory, and they only reach storage
     * when SaveClickListener runs.
     */
    int startColor = ClockConfig.darkBlueColor;
    int endColor = ClockConfig.nearBlackColor;
    /**
     * Size index 0 to 3 (small, medium, large, huge). 1 is the fallback wherever a choice is
     * missing or out of range.
     */
    int viewSize = 1;

    /**
     * Both listeners are built during construction with this activity, which they use to read the
     * controls and to call finish.
     */
    private View.OnClickListener okListener = new SaveClickListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);

    /**
     * Reads a check box by id and returns defaultVal when the view is not found. The view must be
     * a CheckBox or the cast throws.
     */
    boolean isCheckBoxChecked(int checkBoxId, boolean defaultVal) {

        boolean result = defaultVal;
        View view = findViewById(checkBoxId);
        if (view != null) {
            result = ((CheckBox) view).isChecked();
        }
        return result;
    }

    /**
     * Does nothing when the id is not found, so the layout may omit a box.
     */
    private void setCheckBoxChecked(int checkBoxId, boolean checked) {
        View view = findViewById(checkBoxId);
        if (view != null) {
            ((CheckBox) view).setChecked(checked);
        }
    }

    /**
     * Created only by loadChimes and released in onDestroy.
     */
    SoundPool soundPool;
    /**
     * One sound ID per hour on a 12-hour dial. Index 0 holds the twelve o'clock chime, and -1
     * marks a slot that has not been loaded.
     */
    private int[] chimeSoundIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * Both branches allow up to six sounds at once. API 21 and later describe the audio with
     * AudioAttributes; older releases use the stream-type constructor on the music stream.
     */
    private void initSoundPool() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    // USAGE_GAME
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(6)
                    .build();

        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * Must run before onPlayChime and onDestroy, because both use soundPool.
     */
    private void loadChimes() {
        initSoundPool();

        Context context = getApplicationContext();
        // Each index matches hour % 12 as computed in onPlayChime, so the twelve o'clock file goes
        // in slot 0 and hours 1 to 11 go in their own slots. SoundPool loads these files in the
        // background.
        chimeSoundIds[0] = soundPool.load(context, R.raw.chimes_12, 1);
        chimeSoundIds[1] = soundPool.load(context, R.raw.chimes_01, 1);
        chimeSoundIds[2] = soundPool.load(context, R.raw.chimes_02, 1);
        chimeSoundIds[3] = soundPool.load(context, R.raw.chimes_03, 1);
        chimeSoundIds[4] = soundPool.load(context, R.raw.chimes_04, 1);
        chimeSoundIds[5] = soundPool.load(context, R.raw.chimes_05, 1);
        chimeSoundIds[6] = soundPool.load(context, R.raw.chimes_06, 1);
        chimeSoundIds[7] = soundPool.load(context, R.raw.chimes_07, 1);
        chimeSoundIds[8] = soundPool.load(context, R.raw.chimes_08, 1);
        chimeSoundIds[9] = soundPool.load(context, R.raw.chimes_09, 1);
        chimeSoundIds[10] = soundPool.load(context, R.raw.chimes_10, 1);
        chimeSoundIds[11] = soundPool.load(context, R.raw.chimes_11, 1);
    }

    /**
     * Returns the position of the first adapter item equal to seekItem, ignoring case. It returns
     * -1 if the spinner or its adapter is missing, if seekItem is null, or if nothing matches.
     * Items are cast to String, so the adapter must hold strings.
     */
    public int indexOfSpinnerItem(String seekItem, int spinnerId) {
        int count, idx, result = -1;

        Spinner spinner = findViewById(spinnerId);
        if (spinner == null) return result;

        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null) return result;
        count = adapter.getCount();

        if (seekItem != null) {
            for (idx = 0; idx < count; idx++) {
                if (seekItem.equalsIgnoreCase((String) adapter.getItem(idx))) {
                    result = idx;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the selected item as a String. It returns null when the spinner is absent or nothing
     * is selected.
     */
    public String getSpinnerValue(int spinnerId) {
        String result = null;
        Spinner spinner = findViewById(spinnerId);
        if (spinner != null ) {
            result = (String) spinner.getSelectedItem();
        }

        return result;
    }

    /**
     * Selects the item matching value and returns value as it was passed; for example, "GREEN"
     * against an item "Green" selects that item and returns "GREEN". With no match or a null
     * value, the selection stays as it is and the current item is returned. A missing spinner
     * gives null.
     */
    public String setSpinnerValue(int spinnerId, String value) {
        String result = null;

        Spinner spinner = findViewById(spinnerId);
        if (spinner == null) return result;

        if (value != null) {
            int idx = indexOfSpinnerItem(value, spinnerId);
            if (0 <= idx) {
                spinner.setSelection(idx);
                result = value;
            } else
                result = (String) spinner.getSelectedItem();
        } else
            result = (String) spinner.getSelectedItem();

        return result;
    }

    /**
     * Replaces the spinner's adapter with one over itemList; a missing spinner or a null list
     * leaves the spinner unchanged. When sort is set, the items are put in case-insensitive order
     * before they are shown.
     */
    public void populateSpinner(int spinnerId, String[] itemList, boolean sort) {
        Spinner spinner = findViewById(spinnerId);
        if (spinner == null || itemList == null) return;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            this, android.R.layout.simple_spinner_item, itemList);

         if (sort)
            adapter.sort(new CaseInsensitiveComparator(this));

        // The drop-down list reuses the same one-line item layout as the closed spinner.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Maps a dial colour to the string resource that names it; any colour other than the five in
     * ClockConfig falls back to green's name. The matches are exact int comparisons, so a colour
     * that differs in one channel counts as unknown.
     */
    int colorToStringRes(int colorValue) {
        int resId = R.string.str_color_green;

        if (colorValue == ClockConfig.greenColor)
            resId = R.string.str_color_green;
        else if (colorValue == ClockConfig.redColor)
            resId = R.string.str_color_red;
        else if (colorValue == ClockConfig.blueColor)
            resId = R.string.str_color_blue;
        else if (colorValue == ClockConfig.magentaColor)
            resId = R.string.str_color_magenta;
        else
        if (colorValue == ClockConfig.yellowColor)
            resId = R.string.str_color_yellow;

        return resId;
    }

    /**
     * Inverse of colorToStringRes. It compares against the localized labels case-sensitively, and
     * null or an unknown label gives green. For example, redColor maps to str_color_red, whose
     * label maps back to redColor.
     */
    int stringToColor(String colorString) {
        int resColor = ClockConfig.greenColor;
        if (colorString == null) return resColor;

        if (colorString.equals(getString(R.string.str_color_green)))
            resColor = ClockConfig.greenColor;
        else if (colorString.equals(getString(R.string.str_color_red)))
            resColor = ClockConfig.redColor;
        else if (colorString.equals(getString(R.string.str_color_blue)))
            resColor = ClockConfig.blueColor;
        else if (colorString.equals(getString(R.string.str_color_yellow)))
            resColor = ClockConfig.yellowColor;
        else
        if (colorString.equals(getString(R.string.str_color_magenta)))
            resColor = ClockConfig.magentaColor;

        return resColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This order is the order shown, because populateSpinner is called with sorting off. These
        // labels must match the ones compared in stringToColor.
        String strColorArray[] = {
            getString(R.string.str_color_green),
            getString(R.string.str_color_red),
            getString(R.string.str_color_blue),
            getString(R.string.str_color_yellow),
            getString(R.string.str_color_magenta)
        };

        int iViewId;
        RadioButton radioButton;

        super.onCreate(savedInstanceState);

        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_settings);

        loadChimes();

        // Demo builds hide the size and colour groups; full builds hide the demo notice instead.
        if (ClockConfig.isDemo) {
            View groupView;
            groupView = findViewById(R.id.sizeGroup);
            groupView.setVisibility(ViewGroup.GONE);
            groupView = findViewById(R.id.colorGroup);
            groupView.setVisibility(ViewGroup.GONE);
        } else {
            View messageView = findViewById(R.id.demoMessage);
            messageView.setVisibility(ViewGroup.GONE);
        }

        // The spinner gets its items here, before setSpinnerValue below looks up the saved
        // colour's label among them.
        populateSpinner(R.id.spinnerColor, strColorArray, false);

        SharedPreferences cfg = getSharedPreferences(ClockConfig.configName, Activity.MODE_PRIVATE);

        viewType = cfg.getInt("viewType", viewType);
        viewSize = cfg.getInt("viewSize", viewSize);
        southernHemisphere = cfg.getBoolean("southernHemisphere", southernHemisphere);
        radiumDial = cfg.getBoolean("radiumDial", radiumDial);
        dialColor = cfg.getInt("dialColor", dialColor);
        showMonth = cfg.getBoolean("showMonth", showMonth);
        smoothTick = cfg.getBoolean("smoothTick", smoothTick);
        volume = cfg.getFloat("volume", volume);
        clockTick = cfg.getBoolean("clockTick", clockTick);
        hourChime = cfg.getBoolean("hourChime", hourChime);
        startColor = cfg.getInt("startColor", startColor);
        endColor = cfg.getInt("endColor", endColor);

        // 0 is the Earth view, any other value the Sun view
        switch (viewType) {
            case 0:
                iViewId = R.id.radioButtonEarth;
                break;
            default:
                iViewId = R.id.radioButtonSun;
                break;
        }

        // The Earth and Sun buttons are looked up directly, so the layout must contain both.
        radioButton = findViewById(iViewId);
        radioButton.setChecked(true);

        // Size restoring is skipped in demo builds, where SaveClickListener always stores medium.
        if (!ClockConfig.isDemo) {
            RadioGroup group = findViewById(R.id.radioGroupSize);
            if (group != null) {
                switch (viewSize) {
                    case 0:
                        iViewId = R.id.radioButtonSmall;
                        break;
                    case 1:
                        iViewId = R.id.radioButtonMedium;
                        break;
                    case 2:
                        iViewId = R.id.radioButtonLarge;
                        break;
                    case 3:
                        iViewId = R.id.radioButtonHuge;
                        break;
                    // Any stored value outside 0 to 3 shows as medium.
                    default:
                        iViewId = R.id.radioButtonMedium;
                        break;
                }
                radioButton = findViewById(iViewId);
                radioButton.setChecked(true);
            }
        }

        setCheckBoxChecked(R.id.checkSouthern, southernHemisphere);
        setCheckBoxChecked(R.id.checkRadiumDial, radiumDial);
        setCheckBoxChecked(R.id.checkShowMonth, showMonth);
        // Converts colour to string resource, then to label, then to spinner position; for
        // example, yellowColor selects item 3 of the green, red, blue, yellow, magenta list.
        setSpinnerValue(R.id.spinnerColor, getString(colorToStringRes(dialColor)));
        setCheckBoxChecked(R.id.checkSmooth, smoothTick);
        SeekBar bar = findViewById(R.id.volumeBar);
        // Scales 0–1 to the bar's 0–100 range and truncates; 0.75 gives progress 75.
        bar.setProgress((int) (volume * 100F));
        setCheckBoxChecked(R.id.checkClockTick, clockTick);
        setCheckBoxChecked(R.id.checkClockChime, hourChime);

        // The colour buttons are only painted in full builds, where the colour group is visible.
        // The colours themselves are loaded above in either case.
        if (!ClockConfig.isDemo) {
            View button = findViewById(R.id.buttonStartColor);
            if (button != null)
                button.setBackgroundColor(startColor);
            button = findViewById(R.id.buttonEndColor);
            if (button != null)
                button.setBackgroundColor(endColor);
        }

        // OK and Cancel are wired last, after every control shows the stored values.
        View button = findViewById(R.id.buttonOK);
        button.setOnClickListener(okListener);

        button = findViewById(R.id.buttonCancel);
        button.setOnClickListener(cancelListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the chime sounds loaded in onCreate; after this, soundPool can no longer play
        // them.
        soundPool.release();
    }

    /**
     * Opens a colour dialog seeded with the current start or end colour. The listener's result
     * updates that field and its button, but not storage.
     */
    public void onPickColor(View caller) {
        ColorListener colorListener;
        ColorPickerDialog dialog;
        String title;

        // Only the start colour button picks the start colour; any other caller edits the end
        // colour.
        boolean isStartColor = (caller.getId() == R.id.buttonStartColor);

        int startingColor = isStartColor ? startColor : endColor;
        colorListener = new ColorPickListener(this, isStartColor);

        dialog = new ColorPickerDialog(this, startingColor, colorListener);
        title = getString(isStartColor ? R.string.str_pick_start_color : R.string.str_pick_end_color);
        dialog.setTitle(title);
        dialog.show();
    }

    public void onPlayChime(View caller) {
        SeekBar bar = findViewById(R.id.volumeBar);
        // Uses the bar's live value rather than the saved volume, so the preview follows unsaved
        // slider changes.
        float volume = bar.getProgress() / 100F;
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        // Adds the zone's current offset to UTC milliseconds and divides by 3,600,000 ms per hour,
        // giving whole local hours since the epoch. For example, at 15:40 local time that count is
        // 15 modulo 24.
        long localHours = (timeZone.getOffset(System.currentTimeMillis()) + System.currentTimeMillis()) / 3600000L;
        // The cast applies before %, and the hour count fits in an int. % 12 turns 15 into 3, and
        // turns both 0 and 12 into 0, which selects the twelve o'clock chime in slot 0.
        int hour = (int) localHours % 12;
        // Plays once (loop 0) at normal rate 1, with the same volume on both channels and priority
        // 1.
        soundPool.play(chimeSoundIds[hour], volume, volume, 1, 0, 1F);
    }
}
