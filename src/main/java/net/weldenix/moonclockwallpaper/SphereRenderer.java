package net.weldenix.moonclockwallpaper;

/**
 * Paints a lit sphere from an equirectangular map. View space has x to the right, y up and z
 * toward the viewer; the output shows the sphere as a disc in its middle, discSize of its width
 * across, and leaves the rest transparent.
 */
public class SphereRenderer {
    /** A rim one pixel wide fades to transparent instead of ending hard. */
    boolean softEdge = false;
    /** The disc's diameter as a fraction of the output's width. */
    double discSize = 1.0;
    /** The least light that any point gets, 0..1. */
    double minLight = 0.0;
    /**
     * The map row for each step of sin(latitude) from -1 to 1, 2 * mapHeight steps; built by
     * buildSinTable for the map that renderMoon reads.
     */
    private int[] rowOfSine = new int[0];

    /**
     * Prepares the row look-up for a map of this size: the row that holds each step of
     * sin(latitude), the top row being latitude 90.
     */
    public void buildSinTable(int mapHeight, int mapWidth) {
        int steps = 2 * mapHeight;
        rowOfSine = new int[steps + 1];
        for (int i = 0; i <= steps; i++) {
            double latitude = Math.asin(2.0 * i / steps - 1.0);
            int row = (int) ((0.5 - latitude / Math.PI) * mapHeight);
            rowOfSine[i] = Math.min(mapHeight - 1, Math.max(0, row));
        }
    }

    private static double[] turn(Matrix4 m, double x, double y, double z) {
        return new double[] {
                m.values[0][0] * x + m.values[0][1] * y + m.values[0][2] * z,
                m.values[1][0] * x + m.values[1][1] * y + m.values[1][2] * z,
                m.values[2][0] * x + m.values[2][1] * y + m.values[2][2] * z };
    }

    /**
     * Fills output with the sphere turned by latitude (about its polar axis) and longitude (about
     * the horizontal axis), lit from sunDirection (view space) through its normals, bent by the
     * normal map, and the whole picture turned by antipodeLatitude about the view axis. contrast
     * scales the map's departure from mid grey.
     */
    public void renderMoon(double latitude, double longitude, double antipodeLatitude,
                           double[] sunDirection, ImageData map, ImageData normal,
                           ImageData output, double contrast) {
        Matrix4 surfaceTurn = Matrix4.multiply(Matrix4.rotationMatrix(1, -latitude),
                Matrix4.rotationMatrix(0, -longitude));
        Matrix4 pictureTurn = Matrix4.multiply(surfaceTurn, Matrix4.rotationMatrix(2, -antipodeLatitude));
        double[] sun = turn(surfaceTurn, sunDirection[0], sunDirection[1], sunDirection[2]);
        int size = output.width;
        double middle = size / 2.0;
        double half = middle * discSize;
        byte[] out = output.pixels;
        for (int py = 0; py < output.height; py++) {
            for (int px = 0; px < size; px++) {
                int index = (py * size + px) * 4;
                double x = (px + 0.5 - middle) / half;
                double y = (middle - py - 0.5) / half;
                double r2 = x * x + y * y;
                if (r2 >= 1.0) {
                    out[index] = out[index + 1] = out[index + 2] = out[index + 3] = 0;
                    continue;
                }
                double alpha = softEdge ? Math.min(1.0, (1.0 - Math.sqrt(r2)) * half) : 1.0;
                double[] q = turn(pictureTurn, x, y, Math.sqrt(1.0 - r2));
                double lon = Math.atan2(q[0], q[2]);
                int row = rowOfSine[(int) Math.round((q[1] + 1.0) * (rowOfSine.length - 1) / 2)];
                int column = (int) ((lon / (2 * Math.PI) + 0.5) * map.width) % map.width;
                // The normal map is in the surface's own frame: x east, y north, z up.
                int n = (Math.min(row, normal.height - 1) * normal.width
                        + Math.min(column, normal.width - 1)) * 4;
                double bx = ((normal.pixels[n] & 0xff) - 128) / 127.0;
                double by = ((normal.pixels[n + 1] & 0xff) - 128) / 127.0;
                double bz = ((normal.pixels[n + 2] & 0xff) - 128) / 127.0;
                double sinLon = Math.sin(lon), cosLon = Math.cos(lon);
                double sinLat = q[1], cosLat = Math.sqrt(Math.max(0, 1.0 - q[1] * q[1]));
                double nx = bx * cosLon - by * sinLat * sinLon + bz * q[0];
                double ny = by * cosLat + bz * q[1];
                double nz = -bx * sinLon - by * sinLat * cosLon + bz * q[2];
                double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
                double light = length > 0 ? (nx * sun[0] + ny * sun[1] + nz * sun[2]) / length : 0;
                light = Math.max(minLight, Math.min(1.0, light));
                int m = (row * map.width + column) * 4;
                for (int c = 0; c < 3; c++) {
                    double value = 128 + ((map.pixels[m + c] & 0xff) - 128) * contrast;
                    out[index + c] = (byte) Math.round(Math.max(0, Math.min(255, value)) * light * alpha);
                }
                out[index + 3] = (byte) Math.round(255 * alpha);
            }
        }
    }
}
