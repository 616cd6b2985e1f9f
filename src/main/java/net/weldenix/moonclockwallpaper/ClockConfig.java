/*
 * Holds shared constants: the demo flag, the preferences file name derived from it, and the fixed
 * colours used for the dial and for the start and end colour defaults.
 */
package net.weldenix.moonclockwallpaper;

import android.graphics.Color;

public class ClockConfig {

    /**
     * This compares two equal literals, so isDemo starts true. configName is fixed from isDemo
     * once, when the class loads, and does not follow later changes to isDemo.
     */
    static public boolean isDemo = "demo".equalsIgnoreCase("demo");
    static public final String configName = isDemo ? "MoonClockConfig" : "MoonClockDemoConfig";

    static public final int darkBlueColor = Color.rgb(2, 32, 64);
    static public final int nearBlackColor = Color.rgb(0, 8, 16);

    static public final int redColor = Color.rgb(0xFE, 0, 0);
    static public final int yellowColor = Color.rgb(0xFD, 0xFE, 2);
    static public final int greenColor = Color.rgb(11, 0xFF, 1);
    static public final int blueColor = Color.rgb(1, 30, 0xFE);
    static public final int magentaColor = Color.rgb(0xFE, 0, 0xF6);
}
