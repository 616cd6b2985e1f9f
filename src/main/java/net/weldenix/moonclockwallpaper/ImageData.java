package net.weldenix.moonclockwallpaper;

/**
 * An image as SphereRenderer reads and writes it: 4 bytes a pixel, row by row from the top, in
 * the order that Bitmap.copyPixelsToBuffer and copyPixelsFromBuffer use for ARGB_8888 on a
 * device: R, G, B, A, with the colour premultiplied by alpha.
 */
public class ImageData
{
    byte[] pixels;
    int width;
    int height;

    /**
     * @param renderer The renderer that reads or fills this image.
     */
    public ImageData(SphereRenderer renderer)
    {
    }
}
