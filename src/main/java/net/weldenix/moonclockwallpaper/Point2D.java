/*
 * Holds a mutable pair of doubles in package-visible fields.
 */
package net.weldenix.moonclockwallpaper;

public class Point2D {

    double first;
    double second;

    public Point2D(double firstValue, double secondValue) {
        first = firstValue;
        second = secondValue;
    }
}
