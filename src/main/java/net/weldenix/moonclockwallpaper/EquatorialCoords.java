/*
 * Holds a right ascension and declination in degrees; Astronomy reads both fields directly.
 */
package net.weldenix.moonclockwallpaper;

public class EquatorialCoords
{
    double rightAscension;
    double declination;

    public EquatorialCoords(double rightAscension, double declination)
    {
        this.declination = declination;
        this.rightAscension = rightAscension;
    }
}
