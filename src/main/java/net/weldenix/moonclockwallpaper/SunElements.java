package net.weldenix.moonclockwallpaper;

/**
 * Orbital elements of the Sun (the Earth's orbit) at the epoch that Astronomy counts from. Only
 * the values that Astronomy reads are kept.
 */
public class SunElements
{
    double meanLongitude;
    double perihelionLongitude;
    double eccentricity;

    /**
     * @param meanLongitude Ecliptic longitude at the epoch, in degrees
     * @param perihelionLongitude Ecliptic longitude of the perigee, in degrees
     * @param eccentricity Eccentricity of the orbit
     * @param semiMajorAxis Semi-major axis, in km
     * @param angularSize Angular diameter at that distance, in degrees
     * @param parallax Parallax at that distance, in arcseconds
     */
    public SunElements(double meanLongitude,
                       double perihelionLongitude,
                       double eccentricity,
                       double semiMajorAxis,
                       double angularSize,
                       double parallax)
    {
        this.meanLongitude = meanLongitude;
        this.perihelionLongitude = perihelionLongitude;
        this.eccentricity = eccentricity;
    }
}
