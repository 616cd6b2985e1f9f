package net.weldenix.moonclockwallpaper;

/**
 * Orbital elements of a planet at the epoch that Astronomy counts from. Astronomy lists them but
 * reads none of their values, so none is kept.
 */
public class PlanetElements
{
    /**
     * @param period Orbital period, in tropical years
     * @param meanLongitude Longitude at the epoch, in degrees
     * @param perihelionLongitude Longitude of the perihelion, in degrees
     * @param eccentricity Eccentricity of the orbit
     * @param semiMajorAxis Semi-major axis, in AU
     * @param inclination Inclination of the orbit, in degrees
     * @param ascendingNode Longitude of the ascending node, in degrees
     * @param angularSize Angular diameter at 1 AU, in arcseconds
     * @param magnitude Visual magnitude at 1 AU
     */
    public PlanetElements(double period,
                          double meanLongitude,
                          double perihelionLongitude,
                          double eccentricity,
                          double semiMajorAxis,
                          double inclination,
                          double ascendingNode,
                          double angularSize,
                          double magnitude)
    {
    }
}
