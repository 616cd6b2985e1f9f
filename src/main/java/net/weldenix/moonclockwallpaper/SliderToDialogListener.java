package net.weldenix.moonclockwallpaper;

/**
 * Updates the dialog when the slider changes.
 */
class SliderToDialogListener implements ColorListener {

    final ColorPickerDialog dialog;

    SliderToDialogListener(final ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog's color only arrives through the slider, so it always includes the chosen
     * brightness.
     */
    @Override
    public void onColorChanged(final Integer color) {
        // store color and update preview color
        dialog.color = color;
        dialog.colorPreview.setBackgroundColor(color);
    }

}
