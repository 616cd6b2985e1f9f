/*
 * Saves the settings screen when OK is pressed. It reads each control back into the shared
 * Settings fields, then writes those fields, the view type and the dial colour to the preferences
 * named by ClockConfig.configName, and closes the screen. The keys match the ones
 * Settings.onCreate reads, so the screen reopens showing what was saved.
 */
package net.weldenix.moonclockwallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import net.weldenix.moonclockwallpaper.demo.R;

class SaveClickListener implements View.OnClickListener {

    final Settings settings;

    SaveClickListener(Settings settingsContext) {
        settings = settingsContext;
    }

    @Override
    public void onClick(View view) {

        // 0 is the Earth view, 1 the Sun view
        int iViewType = 0;
        // If there is no radio group, or no button in it is checked, the Earth view (0) is saved.
        RadioGroup rg = settings.findViewById(R.id.radioGroup);

        if (rg != null) {
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioButtonEarth:
                    iViewType = 0;
                    break;
                case R.id.radioButtonSun:
                    iViewType = 1;
                    break;
            }
        }

        // Each check box read falls back to the field's current value when the box is absent, so a
        // missing box keeps the value onCreate loaded.
        settings.smoothTick = settings.isCheckBoxChecked(R.id.checkSmooth, settings.smoothTick);
        SeekBar bar = settings.findViewById(R.id.volumeBar);
        // Progress in 0–100 becomes a volume in 0–1; for example, 75 gives 0.75.
        settings.volume = bar.getProgress() / 100F;
        settings.southernHemisphere = settings.isCheckBoxChecked(R.id.checkSouthern, settings.southernHemisphere);
        settings.radiumDial = settings.isCheckBoxChecked(R.id.checkRadiumDial, settings.radiumDial);
        settings.showMonth = settings.isCheckBoxChecked(R.id.checkShowMonth, settings.showMonth);
        // The spinner label is mapped back to an int colour. No selection or an unknown label
        // saves green.
        int dialColor = settings.stringToColor(settings.getSpinnerValue(R.id.spinnerColor));
        settings.clockTick = settings.isCheckBoxChecked(R.id.checkClockTick, settings.clockTick);
        settings.hourChime = settings.isCheckBoxChecked(R.id.checkClockChime, settings.hourChime);

        // Demo builds, and layouts without the size group, always save medium (1).
        if (!ClockConfig.isDemo) {
            rg = settings.findViewById(R.id.radioGroupSize);
            if (rg != null) {
                // Preset to small, so a group with no checked button saves 0.
                settings.viewSize = 0;
                switch (rg.getCheckedRadioButtonId()) {
                    case R.id.radioButtonSmall:
                        settings.viewSize = 0;
                        break;
                    case R.id.radioButtonMedium:
                        settings.viewSize = 1;
                        break;
                    case R.id.radioButtonLarge:
                        settings.viewSize = 2;
                        break;
                    case R.id.radioButtonHuge:
                        settings.viewSize = 3;
                        break;
                }
            } else
                settings.viewSize = 1;
        } else
            settings.viewSize = 1;

        // This is the same private preferences file that Settings.onCreate reads.
        SharedPreferences cfg = settings.getSharedPreferences(
                ClockConfig.configName,
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor cfgEdit = cfg.edit();
        cfgEdit.putInt("viewType", iViewType);
        cfgEdit.putInt("viewSize", settings.viewSize);
        cfgEdit.putBoolean("southernHemisphere", settings.southernHemisphere);
        cfgEdit.putBoolean("radiumDial", settings.radiumDial);
        cfgEdit.putBoolean("showMonth", settings.showMonth);
        cfgEdit.putInt("dialColor", dialColor);
        cfgEdit.putBoolean("smoothTick", settings.smoothTick);
        cfgEdit.putFloat("volume", settings.volume);
        cfgEdit.putBoolean("clockTick", settings.clockTick);
        cfgEdit.putBoolean("hourChime", settings.hourChime);
        cfgEdit.putInt("startColor", settings.startColor);
        cfgEdit.putInt("endColor", settings.endColor);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so finishing right after does not wait on storage.
        cfgEdit.apply();
        settings.finish();
    }
}
