/*
 * Computes where the Moon is from a julian day, using mean orbital elements and a fixed sequence
 * of periodic corrections, with angles in degrees. julianDay turns a calendar date and UT time
 * into the julian day that moonPosition and moonTopocentric take. Both methods repeat the same Sun
 * and Moon mean-element steps. moonPosition then converts its result to equatorial coordinates
 * through toEquatorial, while moonTopocentric adds a Kepler solution for the Sun's distance. The
 * static element objects are shared inputs, and the private *Deg helpers handle most degree-radian
 * conversions.
 */
package net.weldenix.moonclockwallpaper;

/**
 * Astronomical calculations for the Sun and the Moon.
 */
public class Astronomy
{
    /**
     * Sun elements; the Sun steps of both Moon methods read meanLongitude, perihelionLongitude and
     * eccentricity from it.
     */
    final static SunElements sunElements =
            new SunElements(279.403303,
                             282.768422,
                              0.016713,
                             1.4959787066e8,
                             0.533128,
                             8.794);

    final static PlanetElements[] planetElements = new PlanetElements[]{
            /* Mercury */
            new PlanetElements( 0.240852,
                                 60.750646,
                                 77.299833,
                                  0.205633,
                                  0.387099,
                                  7.004540,
                                 48.212740,
                                  6.74,
                                 -0.42),
            new PlanetElements( 0.615211,
                                 88.455855,
                                131.430236,
                                  0.006778,
                                  0.723332,
                                  3.394535,
                                 76.589820,
                                 16.92,
                                 -4.40),
            new PlanetElements( 1.000040,
                                 99.403308,
                                102.768413,
                                  0.016713,
                                  1.000000,
                                  0.000000,
                                  0.000000,
                                  0.0,
                                  0.0),
            new PlanetElements( 1.880932,
                                240.739474,
                                335.874939,
                                  0.093396,
                                  1.523688,
                                  1.849736,
                                 49.480308,
                                  9.36,
                                 -1.52),
            new PlanetElements( 11.863075,
                                 90.638185,
                                 14.170747,
                                  0.048482,
                                  5.202561,
                                  1.303613,
                                100.353142,
                                196.74,
                                 -9.40),
            new PlanetElements( 29.471362,
                                287.690033,
                                 92.861407,
                                 0.055581,
                                 9.554747,
                                 2.488980,
                                113.576139,
                                165.6,
                                -8.88),
            new PlanetElements( 84.039492,
                                271.063148,
                                172.884833,
                                 0.046321,
                                19.218140,
                                 0.773059,
                                 73.926961,
                                 65.8,
                                 -7.19),
            new PlanetElements( 164.79246,
                                282.349556,
                                 48.009758,
                                   0.009003,
                                  30.109570,
                                   1.770646,
                                 131.670599,
                                  62.2,
                                  -6.87),
            new PlanetElements(246.770270,
                               221.412700,
                               224.133000,
                                 0.246240,
                                39.341400,
                                17.142000,
                               110.144000,
                                  8.2,
                                 -1.0)

    };


    /**
     * Moon elements. Both Moon methods read meanLongitude, perigeeLongitude, ascendingNode and
     * inclination; moonPosition also reads eccentricity, distance, semiDiameter and parallax.
     */
    final static MoonElements moonElements = new MoonElements(318.351648,
                                                               36.340410,
                                                              318.510107,
                                                                5.145396,
                                                                0.05490,
                                                           384401.0,
                                                                0.5181,
                                                                0.9507);

    /**
     * Polynomial in t, the number of 36525-day centuries from julian day 2451545.0, with
     * coefficients in arcseconds divided by 3600 to give degrees. At jd 2451545.0, t is 0 and the
     * result is exactly 23.439292.
     */
    public static double obliquity(final double jd)
    {
        /* Obliquity of ecliptic */
        double t = (jd - 2451545.0) / 36525.0;
        return 23.439292 - (46.815 * t + 0.0006 * t * t - t * (0.00181 * t * t)) / 3600.0;
    }


    /**
     * Returns the angle of (x, y) in degrees, between -180 and 180, keeping the quadrant that a
     * plain arctangent of y/x would lose.
     */
    private static double atan2Degrees(final double y,
                                       final double x)
    {
        return Math.toDegrees(Math.atan2(y, x));
    }


    /**
     * Convert UT to julian day
     *
     * @param year Year (4-digit)
     * @param mon Month (1..12)
     * @param d Day of month
     * @param hr Hour (0..23)
     * @param min Minute (0..59)
     * @param sec Seconds (0..59)
     * @return Julian day
     */
    public static double julianDay( final int year,
                                    final int mon,
                                    final int d,
                                    final int hr,
                                    final int min,
                                    final int sec )
    {
        // Fractional day: 12:00:00 on day 1 gives 1 + 12/24 = 1.5.
        double dd = d + ((hr + ((min + (sec / 60.0)) / 60.0)) / 24.0);
        double jy = year;
        double jm = mon;

        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year and the 30.6001 month term stays regular.
        if(mon < 3)
        {
            jy--;
            jm += 12;
        }

        int ja = 0;

        // Dates from 15 October 1582 onward get the Gregorian correction ja, and earlier dates
        // keep ja at 0. Because of the shift above, January 1583 reaches here as year 1582, month
        // 13, and still passes.
        if((jy >= 1582)
            && ((jy > 1582) || ((jm >= 10) && ((jm > 10) || (dd >= 15.0)))))
        {
            ja = (int) (jy / 100.0);
            // ja / 4 is integer division; for January 2000, jy is 1999, so ja is 19 and then 2 -
            // 19 + 4 = -13.
            ja = 2 - ja + (ja / 4);
        }

        // For negative years the mirrored form makes the cast act like a floor: year -1 gives -366
        // rather than -365.
        int y = jy < 0 ? -((int) (-365.25 * jy + 0.75))
                       : ((int) (365.25 * jy));

        // Worked for 2000-01-01 12:00:00: 730134 - 13 + 428 + 1.5 + 1720994.5 = 2451545.0.
        return y + ja + ((int) (30.6001 * (jm + 1.0))) + dd + 1720994.5;
    }

    /**
     * Convert ecliptic coordinates to equatorial
     *
     * @param eclLongitude Ecliptic longitude, in degrees
     * @param eclLatitude Ecliptic latitude, in degrees
     * @param jd Time, as julian day.
     * @return Right ascension and declination, in degrees
     */
    public static EquatorialCoords toEquatorial(final double eclLongitude,
                                                final double eclLatitude,
                                                final double jd)
    {
        /* A julian day of 0 selects a fixed obliquity of 23.439292 degrees */
        double obliquity = jd == 0.0 ? 23.439292 : obliquity(jd);

        // Rotation about the equinox axis by the obliquity; asinDeg keeps the declination between
        // -90 and 90.
        double declination = asinDeg(sinDeg(eclLatitude) * cosDeg(obliquity) +
                                        cosDeg(eclLatitude) * sinDeg(obliquity) *
                                                           sinDeg(eclLongitude));

        double rightAscension = atan2Degrees(sinDeg(eclLongitude) * cosDeg(obliquity) - tanDeg(
                    eclLatitude) * sinDeg(obliquity),
                                       cosDeg(eclLongitude));

        // atan2Degrees can return a negative angle, so it is lifted into 0..360 for right
        // ascension.
        return new EquatorialCoords(rightAscension < 0.0
                                       ? rightAscension + 360.0
                                       : rightAscension,
                                    declination);
    }


    /**
     * Newton iteration for Kepler's equation E - e sin E = M, with both angles in radians.
     * Starting from E = M, each pass subtracts the residual divided by its derivative 1 - e cos E.
     * The loop stops once the residual measured before the update is at most 1e-6, so M = 0
     * returns 0 after one pass.
     */
    private static double solveKepler(final double meanAnomaly,
                                      final double eccentricity)
    {
        double eccentricAnomaly = meanAnomaly;
        double delta;

        do
        {
            delta = eccentricAnomaly - eccentricity * Math.sin(eccentricAnomaly)
                    - meanAnomaly;
            eccentricAnomaly -= delta / (1.0 - eccentricity * Math.cos(
                    eccentricAnomaly));
        }
        while(Math.abs(delta) > 1e-6);

        return eccentricAnomaly;
    }

    /**
     * Position of the Moon for the given julian day.
     */
    public static MoonPosition moonPosition(final double jd)
    {
        // Days from julian day 2447891.5; negative for earlier dates.
        double t = jd - 2447891.5;

        /*
         * Days since epoch, in degrees of the Sun's orbit
         */
        double sunOrbitAngle = 360.0 * t / 365.242191;

        // Each pair of while loops brings an angle into 0..360 one turn at a time. The number of
        // passes grows with the distance of jd from the epoch; here that is about one pass per
        // year.
        while(sunOrbitAngle < 0.0)
        {
            sunOrbitAngle += 360.0;
        }

        while(sunOrbitAngle > 360.0)
        {
            sunOrbitAngle -= 360.0;
        }

        /* Sun's mean anomaly */
        double meanAnomalySun = sunElements.meanLongitude
                   + sunOrbitAngle
                   - sunElements.perihelionLongitude;

        // A single correction is enough here because sunOrbitAngle is already in 0..360, so
        // meanAnomalySun stays above -360.
        if(meanAnomalySun < 0.0)
        {
            meanAnomalySun += 360.0;
        }

        /* Sun's ecliptic longitude */
        double sunLongitude =
                sunOrbitAngle + 114.59155902616465 * sunElements.eccentricity *
                                    sinDeg(meanAnomalySun) + sunElements.meanLongitude;

        // sunOrbitAngle is at most 360 and the other terms add under 282, so one subtraction
        // brings the value below 360.
        if(sunLongitude > 360.0)
        {
            sunLongitude -= 360.0;
        }

        /* Mean longitude to Moon */
        double meanLongitudeMoon = 13.1763966 * t + moonElements.meanLongitude;

        // The mean longitude advances about 13.18 degrees a day, so this loop runs about once per
        // 27.3 days of distance from the epoch.
        while(meanLongitudeMoon < 0.0)
        {
            meanLongitudeMoon += 360.0;
        }

        while(meanLongitudeMoon > 360.0)
        {
            meanLongitudeMoon -= 360.0;
        }

        /* Mean anomaly to Moon */
        double meanAnomalyMoon = meanLongitudeMoon - 0.1114041 * t -
                                 moonElements.perigeeLongitude;

        while(meanAnomalyMoon < 0.0)
        {
            meanAnomalyMoon += 360.0;
        }

        while(meanAnomalyMoon > 360.0)
        {
            meanAnomalyMoon -= 360.0;
        }

        /* Ascending node */
        double ascendingNode = moonElements.ascendingNode - 0.0529539 * t;

        // The node moves backward at 0.0529539 degrees a day, so for dates after the epoch the
        // value falls below 0, and the +360 loop does the work.
        while(ascendingNode < 0.0)
        {
            ascendingNode += 360.0;
        }

        while(ascendingNode > 360.0)
        {
            ascendingNode -= 360.0;
        }

        /* Correction for evection */
        double evection = 1.2379 *
                                 sinDeg(2.0 * (meanLongitudeMoon - sunLongitude) -
                                            meanAnomalyMoon);

        /* Annual equation */
        double annualEquation = 0.1858 * sinDeg(meanAnomalySun);

        /* Third correction */
        double thirdCorrection = 0.37 * sinDeg(meanAnomalySun);

        /* Correct anomaly for evection and annual equation */
        double trueAnomaly = meanAnomalyMoon + evection - annualEquation -
                             thirdCorrection;

        /* Equation of centre */
        double eqOfCenter = 6.2886 * sinDeg(trueAnomaly);

        /* Fourth correction */
        double fourthCorrection = 0.214 * sinDeg(2.0 * trueAnomaly);

        /* Corrected longitude */
        double longitude =
                fourthCorrection + (meanLongitudeMoon + evection + eqOfCenter -
                annualEquation);

        /* Variation */
        double variation = 0.6583 * sinDeg(2.0 * (longitude - sunLongitude));

        /* True orbital longitude */
        longitude += variation;

        /* Corrected longitude of ascending node */
        double lan = ascendingNode - 0.16 * sinDeg(meanAnomalySun);

        /* Ecliptic coordinates of the Moon */
        double eclLongitude = atan2Degrees(sinDeg(longitude - lan) *
                                           cosDeg(moonElements.inclination),
                                           cosDeg(longitude - lan)) + lan;
        // The orbital longitude measured from the node is tilted by the inclination. The latitude
        // is largest when longitude - lan is 90 degrees, where asin(sin i) gives the inclination
        // itself.
        double eclLatitude = asinDeg(sinDeg(longitude - lan) *
                                     sinDeg(moonElements.inclination));

        // Passing 0.0 selects the fixed obliquity, so these coordinates do not depend on jd
        // through the obliquity; the Sun conversion below does the same.
        EquatorialCoords moonCoords = toEquatorial(eclLongitude, eclLatitude, 0.0);
        double rightAscension = moonCoords.rightAscension;
        double declination = moonCoords.declination;

        /* Age of the Moon, in degrees */
        double moonAge = longitude - sunLongitude;

        double elongation = 0.5 * (1.0 - cosDeg(moonAge));

        /* Position angle of the Moon's bright limb */
        EquatorialCoords sunCoords = toEquatorial(sunLongitude, 0.0, 0.0);
        double sunRightAscension = sunCoords.rightAscension;
        double sunDeclination = sunCoords.declination;

        // Spherical formula for the Sun's direction as seen from the Moon's place: Ys is the east
        // component and Xs the north component.
        double Ys = cosDeg(sunDeclination) * sinDeg(sunRightAscension - rightAscension);
        double Xs = cosDeg(declination) * sinDeg(sunDeclination) -
                    cosDeg(sunDeclination) * sinDeg(declination) *
                    cosDeg(sunRightAscension - rightAscension);
        // Ys is reused to hold the angle itself, in degrees.
        Ys = atan2Degrees(Ys, Xs);

        // Negative angles from atan2Degrees are raised by 180, so the value passed on lies between
        // 0 and 180.
        if(Ys < 0.0)
        {
            Ys += 180.0;
        }

        /*
         * Calculate Moon's distance
         */
        double eccentricity = moonElements.eccentricity;

        // moonElements.distance is multiplied in and divided out again. That leaves the conic
        // ratio (1 - e^2) / (1 + e cos v), where v is the corrected anomaly plus the equation of
        // centre; at cos v = 1 the ratio is 1 - e.
        double moonDistance = moonElements.distance *
                                 (1.0 - eccentricity * eccentricity)
                                 /
                                 (1.0 + eccentricity * cosDeg(
                                         trueAnomaly + eqOfCenter))
                                 /
                                 moonElements.distance;


        // Scales semiDiameter inversely by the ratio above, so a nearer Moon (ratio below 1) gives
        // a larger value.
        double angularDiameter = moonElements.semiDiameter / moonDistance;
        double horizontalParallax = moonElements.parallax / moonDistance;

        // moonAge is not reduced to 0..360 and may be negative or above 360; the fourth value is
        // the limb angle Ys.
        return new MoonPosition(rightAscension, declination, moonAge, Ys,
                                angularDiameter);
    }


    /**
     * Topocentric angles of the Moon for the given julian day.
     */
    public static Point2D moonTopocentric(final double jd)
    {
        // Two epochs are used. T counts days from 2447891.5 for the mean-element steps shared with
        // moonPosition. Th counts 36525-day centuries from 2451545.0 for Om and F below.
        double T = (jd - 2447891.5);
        double Th = (jd - 2451545.0) / 36525.0;

        /*
         * SUN
         *
         * Days since epoch, in degrees of the Sun's orbit
         */
        double Mo = 360.0 * T / 365.242191;

        // Same Sun steps as moonPosition: Mo, Mcs and Ecs match sunOrbitAngle, meanAnomalySun and
        // sunLongitude.
        while(Mo < 0.0)
        {
            Mo += 360.0;
        }

        while(Mo > 360.0)
        {
            Mo -= 360.0;
        }

        /* Sun's mean anomaly */
        double Mcs = Mo + sunElements.meanLongitude -
                     sunElements.perihelionLongitude;

        if(Mcs < 0.0)
        {
            Mcs += 360.0;
        }

        /* Sun's ecliptic longitude */
        double Ecs = Mo + 114.59155902616465 * sunElements.eccentricity *
                          sinDeg(Mcs) + sunElements.meanLongitude;

        if(Ecs > 360.0)
        {
            Ecs -= 360.0;
        }

        /*
         * MOON
         *
         * Mean longitude
         */
        double El = 13.1763966 * T + moonElements.meanLongitude;

        // El, Ml and Nm match meanLongitudeMoon, meanAnomalyMoon and ascendingNode in
        // moonPosition.
        while(El < 0.0)
        {
            El += 360.0;
        }

        while(El > 360.0)
        {
            El -= 360.0;
        }

        /* Mean anomaly */
        double Ml = El - 0.1114041 * T - moonElements.perigeeLongitude;

        while(Ml < 0.0)
        {
            Ml += 360.0;
        }

        while(Ml > 360.0)
        {
            Ml -= 360.0;
        }

        /* Moon's ascending node */
        double Nm = moonElements.ascendingNode - 0.0529539 * T;

        while(Nm < 0.0)
        {
            Nm += 360.0;
        }

        while(Nm > 360.0)
        {
            Nm -= 360.0;
        }

        // Evection, annual equation and third correction, with the same coefficients as
        // moonPosition.
        double Ev = 1.2379 * sinDeg(2.0 * (El - Ecs) - Ml);
        double Ae = 0.1858 * sinDeg(Mcs);
        double A3 = 0.37 * sinDeg(Mcs);

        double Mm = Ml + Ev - Ae - A3;

        /* Moon's equation of the centre */
        double Ec = 6.2886 * sinDeg(Mm);
        double L4 = 0.214 * sinDeg(2.0 * Mm);
        // Lp matches longitude in moonPosition before the variation is added.
        double Lp = El + Ev + Ec - Ae + L4;

        double V = 0.6583 * sinDeg(2.0 * (Lp - Ecs));

        /* True (orbital) longitude of Moon */
        Lp += V;

        double N = Nm - 0.16 * sinDeg(Mcs);

        double y = sinDeg(Lp - N) * cosDeg(moonElements.inclination);
        double x = cosDeg(Lp - N);

        // Lm and Bm correspond to eclLongitude and eclLatitude in moonPosition.
        double Lm = N + atan2Degrees(y, x);
        double Bm = asinDeg(sinDeg(Lp - N) * sinDeg(moonElements.inclination));

        /* Longitude of the Moon's mean ascending node */
        double Om = 125.044522 - 1934.136261 * Th;

        // Om falls about 1934 degrees a century (about 19.3 a year), so after 2451545.0 this loop
        // runs about once per 18.6 years of distance.
        while(Om < 0.0)
        {
            Om += 360.0;
        }

        while(Om > 360.0)
        {
            Om -= 360.0;
        }

        /* Moon's mean argument of latitude */
        double F = 93.2719100 + 483202.0175 * Th;

        // F grows about 483202 degrees a century, so the downward loop runs about 13.4 more times
        // per year from 2451545.0.
        while(F < 0.0)
        {
            F += 360.0;
        }

        while(F > 360.0)
        {
            F -= 360.0;
        }

        /* Solve Kepler's equation here... */
        double E = sunElements.eccentricity;
        // solveKepler works in radians, so the Sun's mean anomaly is converted first; the
        // eccentric anomaly it returns is also in radians.
        double M = Math.toRadians(Mcs);
        double eccentricAnomaly = solveKepler(M, E);

        /* Sun's distance */
        double sunDistance = Math.sqrt((1.0 + E) / (1.0 - E));
        // sunDistance is reused three times. It first holds sqrt((1+e)/(1-e)), then the true
        // anomaly in degrees, 2·atan(factor·tan(E/2)), and then the conic ratio (1 - e^2)/(1 + e
        // cos v), a multiple of the semi-major axis. For M = 0, E and v are 0 and the ratio is 1 -
        // e.
        sunDistance = 2.0 * atanDeg(Math.tan(0.5 * eccentricAnomaly) * sunDistance);
        sunDistance =
                (1.0 / ((1.0 + E * cosDeg(sunDistance)) / (1.0 - E * E)));

        double mp = 26.4 * cosDeg(Bm);

        // d is an offset in degrees. It grows with the sine of the gap between the Sun's and the
        // Moon's longitudes and shrinks as the Sun distance rises. Ml1 is the point opposite the
        // Sun, Ecs + 180, shifted by it.
        double d = sinDeg(Ecs - Lm) * mp / (Math.PI * sunDistance);
        double Tp = Ecs + 180.0;

        double Ml1 = Tp + d;

        // y is reused here as an angle in degrees, scaled from Bm and divided by the Sun distance
        // and pi in the same way as d.
        y = 0.14666 * Bm / (sunDistance * Math.PI);
        // Bl1 and the atan2 for x below form one rotation of the angles (Om - Ml1, y) through the
        // fixed tilt of 1.542416666 degrees; asinDeg keeps Bl1 within -90..90.
        double Bl1 = asinDeg(
                -cosDeg(1.542416666) * sinDeg(y) +
                sinDeg(1.542416666) * cosDeg(y) * sinDeg(Om - Ml1));

        x = -sinDeg(y) * sinDeg(1.542416666) -
            cosDeg(1.542416666) * cosDeg(y) * sinDeg(Om - Ml1);
        // x is reused for the rotated angle, between -180 and 180, before F is subtracted.
        x = atan2Degrees(x, cosDeg(y) * cosDeg(Om - Ml1));
        // Subtracting F, which can be up to 360, may take RA below -180; the loops below bring it
        // back into -180..180.
        double RA = x - F;

        /* Normalise to -180..180 degrees */
        while(RA < -180.0)
        {
            RA += 360.0;
        }

        while(RA > 180.0)
        {
            RA -= 360.0;
        }

        // The first value is Bl1 in -90..90 and the second is RA in -180..180, both in degrees.
        return new Point2D(Bl1, RA);
    }

    /**
     * Takes degrees, as do cosDeg and tanDeg below.
     */
    private static double sinDeg(final double x)
    {
        return Math.sin(Math.toRadians(x));
    }


    private static double cosDeg(final double x)
    {
        return Math.cos(Math.toRadians(x));
    }


    private static double tanDeg(final double x)
    {
        return Math.tan(Math.toRadians(x));
    }


    /**
     * Returns degrees; Math.asin gives NaN for inputs outside -1..1.
     */
    private static double asinDeg(final double x)
    {
        return Math.toDegrees(Math.asin(x));
    }


    /**
     * Used on a tangent already computed in radians, and returns the angle in degrees.
     */
    private static double atanDeg(final double x)
    {
        return Math.toDegrees(Math.atan(x));
    }
}
