/*
 * Turns dialog button clicks into calls on the dialog's callback: neutral reports white, negative
 * reports nothing and positive reports the dialog's current color.
 */
package net.weldenix.moonclockwallpaper;

import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Handles the click events on the dialog buttons.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {

    final ColorPickerDialog dialog;

    DialogButtonListener(final ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        switch(which) {
          case DialogInterface.BUTTON_NEUTRAL:
            dialogInterface.dismiss();
            // The dialog is dismissed first, and white is reported whatever color was picked.
            dialog.callback.onColorChanged(Color.WHITE);
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialogInterface.dismiss();
            break;
          case DialogInterface.BUTTON_POSITIVE:
            // dialog.color holds the latest choice, because the slider's listener stores every
            // change there.
            dialog.callback.onColorChanged(dialog.color);
            break;
        }
    }

}
