package net.weldenix.moonclockwallpaper;

/**
 * The Moon as Astronomy.moonPosition finds it, in the terms that drawMoon reads: sd is the Sun's
 * angular distance from the Moon as seen from the Earth (the Moon's age: 0 new, 180 full), ra the
 * turn of the lit side (the position angle of the bright limb) and dec the declination, all in
 * degrees. The right ascension and the angular diameter are not read by anyone and not kept.
 */
public class MoonPosition
{
    double ra;
    double dec;
    double sd;

    public MoonPosition(double rightAscension,
                        double declination,
                        double age,
                        double brightLimbAngle,
                        double angularDiameter)
    {
        ra = brightLimbAngle;
        dec = declination;
        sd = age;
    }
}
