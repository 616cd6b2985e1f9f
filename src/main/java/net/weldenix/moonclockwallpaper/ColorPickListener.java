/*
 * Receives the colour chosen in the colour dialog and stores it in the Settings start or end
 * colour field, then repaints the matching button. The flag given at construction decides which of
 * the two it updates. The value stays in memory until the settings are saved.
 */
package net.weldenix.moonclockwallpaper;

import net.weldenix.moonclockwallpaper.demo.R;

/**
 * ColorPickListener
 */

class ColorPickListener implements ColorListener {

    final Settings settings;
    final boolean isStartColor;

    ColorPickListener(Settings settingsContext, boolean startColor) {
        settings = settingsContext;
        isStartColor = startColor;
    }

    @Override
    public void onColorChanged(Integer color) {
        // A null colour changes nothing.
        if (color == null) return;

        if (isStartColor) {
            settings.startColor = color.intValue();
            settings.findViewById(R.id.buttonStartColor).setBackgroundColor(color.intValue());
        } else {
            settings.endColor = color.intValue();
            settings.findViewById(R.id.buttonEndColor).setBackgroundColor(color.intValue());
        }
    }

}
