package net.weldenix.moonclockwallpaper;

/**
 * Interface for receiving color change updates.
 */
public interface ColorListener {

    /**
     * Called when the color changes.
     * @param color The new color.
     */
    void onColorChanged(Integer color);

}
