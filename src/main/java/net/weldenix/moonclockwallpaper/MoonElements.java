package net.weldenix.moonclockwallpaper;

/**
 * Orbital elements of the Moon at the epoch that Astronomy counts from.
 */
public class MoonElements
{
    double meanLongitude;
    double perigeeLongitude;
    double ascendingNode;
    double inclination;
    double eccentricity;
    double distance;
    double semiDiameter;
    double parallax;

    /**
     * @param meanLongitude Mean longitude at the epoch, in degrees
     * @param perigeeLongitude Mean longitude of the perigee at the epoch, in degrees
     * @param ascendingNode Mean longitude of the ascending node at the epoch, in degrees
     * @param inclination Inclination of the orbit, in degrees
     * @param eccentricity Eccentricity of the orbit
     * @param distance Semi-major axis, in km
     * @param semiDiameter Angular size at that distance, in degrees
     * @param parallax Parallax at that distance, in degrees
     */
    public MoonElements(double meanLongitude,
                        double perigeeLongitude,
                        double ascendingNode,
                        double inclination,
                        double eccentricity,
                        double distance,
                        double semiDiameter,
                        double parallax)
    {
        this.meanLongitude = meanLongitude;
        this.perigeeLongitude = perigeeLongitude;
        this.ascendingNode = ascendingNode;
        this.inclination = inclination;
        this.eccentricity = eccentricity;
        this.distance = distance;
        this.semiDiameter = semiDiameter;
        this.parallax = parallax;
    }
}
