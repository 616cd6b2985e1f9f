package net.weldenix.moonclockwallpaper;

/**
 * The Moon as Astronomy.moonPosition finds it, in the terms that drawMoon reads: sd is the Sun's
 * angular distance from the Moon as seen from the Earth (the Moon's age: 0 new, 180 full),
 * brightLimbAngle the line of the lit side (the bright limb's position angle folded into 0..180;
 * the sign of sin(sd) tells which end is lit) and dec the declination, all in degrees. The right
 * ascension and the angular diameter are not read by anyone and not kept.
 */
public class MoonPosition
{
    double brightLimbAngle;
    double dec;
    double sd;

    public MoonPosition(double rightAscension,
                        double declination,
                        double age,
                        double brightLimbAngle,
                        double angularDiameter)
    {
        this.brightLimbAngle = brightLimbAngle;
        dec = declination;
        sd = age;
    }
}
