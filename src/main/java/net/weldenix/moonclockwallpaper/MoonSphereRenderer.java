/*
 * Renders the moon as a lit sphere into a shared pixel buffer and copies that buffer into a
 * bitmap. loadMoonTextures must run before drawMoon: it decodes the map and normal textures once
 * into static fields, allocates a square output buffer for the requested width and builds the
 * table from the map's size. drawMoon turns the Astronomy moon position into a light direction,
 * picks the viewing rotation and passes everything to renderMoon.
 */
package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

import net.weldenix.moonclockwallpaper.demo.R;

public class MoonSphereRenderer extends SphereRenderer {
    static ImageData moonMap = null;
    static ImageData moonNormal = null;
    static ImageData moonOutput = null;
    private Context context;
    public MoonSphereRenderer(Context context) {
        this.context = context;
        softEdge = true;
        minLight = 0.0;
        // The moon stays inside ClockFace's day ring (0.32 of the dial, less half a day mark), so
        // the dial and today's marks show around it.
        discSize = 0.56;
    }
    public void drawMoon(double jd, Bitmap bitmap, double contrast, boolean geocentric, boolean southern ) {
        double [] sunDirection = new double[3];
        MoonPosition moonPos = Astronomy.moonPosition(jd);
        double brightLimbAngle = moonPos.brightLimbAngle;
        double dec = moonPos.dec;
        double sd = moonPos.sd;
        // The light vector has unit length: z is −cos(sd), and the x/y part has length sin(sd) in
        // the direction of brightLimbAngle. sd 0 gives (0, 0, −1); sd 90 with angle 90 gives (1,
        // 0, 0).
        sunDirection[0] = Math.sin(Math.toRadians(sd)) * Math.sin(Math.toRadians(brightLimbAngle));
        sunDirection[2] = -Math.cos(Math.toRadians(sd));
        sunDirection[1] = -Math.sin(Math.toRadians(sd)) * Math.cos(Math.toRadians(brightLimbAngle));
        // renderMoon receives 180 for southern and 0 otherwise. The geocentric view passes the
        // negated moonTopocentric coordinates; the other view passes 0, 0.
        double antipodeLatitude = southern ? 180.0 : 0.0;
        if( geocentric ) {
            Point2D pos = Astronomy.moonTopocentric(jd);
            double topocentricLatitude = -pos.second;
            double topocentricLongitude = -pos.first;
            renderMoon(topocentricLatitude, topocentricLongitude, antipodeLatitude, sunDirection, moonMap, moonNormal, moonOutput, contrast);
        }
        else {
            renderMoon(0, 0, antipodeLatitude, sunDirection, moonMap, moonNormal, moonOutput, contrast);
        }
        // The bitmap must be an ARGB_8888 square of the width given to loadMoonTextures, since the
        // output holds width × width × 4 bytes.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(moonOutput.pixels));
    }
    public void loadMoonTextures(int bitmapWidth ) {
        if( moonMap == null ) {
            moonMap = new ImageData(this);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moon_map);
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            moonMap.pixels = buffer.array();
            moonMap.width = bitmap.getWidth();
            moonMap.height = bitmap.getHeight();
            bitmap.recycle();
        }
        if( moonNormal == null ) {
            moonNormal = new ImageData(this);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moon_normal2);
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            moonNormal.pixels = buffer.array();
            moonNormal.width = bitmap.getWidth();
            moonNormal.height = bitmap.getHeight();
            bitmap.recycle();
        }
        // The output buffer is reallocated on every call, unlike the two source maps, which load
        // only once.
        moonOutput = new ImageData(this);
        moonOutput.pixels = new byte[bitmapWidth * bitmapWidth * 4];
        moonOutput.width = bitmapWidth;
        moonOutput.height = bitmapWidth;
        buildSinTable(moonMap.height, moonMap.width);
    }
}
