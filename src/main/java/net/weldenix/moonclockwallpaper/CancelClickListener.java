/*
 * Closes the settings screen on a click without saving, so changes made there are discarded.
 */
package net.weldenix.moonclockwallpaper;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final Settings settings;

    CancelClickListener(Settings settingsContext) {
        settings = settingsContext;
    }

    @Override
    public void onClick(View view) {
        settings.finish();
    }
}
