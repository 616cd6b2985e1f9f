package net.weldenix.moonclockwallpaper;

/**
 * Updates the brightness slider when the wheel changes.
 */
class WheelToSliderListener implements ColorListener {

    final ColorPickerDialog dialog;

    WheelToSliderListener(final ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * keepValue is true, so picking on the wheel changes hue and saturation but keeps the slider's
     * brightness. The slider then passes the combined color on to the dialog.
     */
    @Override
    public void onColorChanged(final Integer color) {
        // update brightness slider color
        dialog.brightnessSlider.setColor(color, true);
    }

}
