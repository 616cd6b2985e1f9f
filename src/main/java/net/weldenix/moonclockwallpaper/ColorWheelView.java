package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV color wheel for interactive touchscreen usage.
 * The view displays a color wheel, and keeps track of which color is picked.
 * Optionally a {@link ColorListener} can be registered to get updates on
 * color changes.
 *
 * Note: the wheel is rendered into a bitmap, which is then
 * shown on the canvas.
 */
class ColorWheelView extends View {

    /* Parameters */
    private int cellSize;
    /**
     * The handle is drawn as a cross of half-length handleSize.
     */
    private int handleSize;
    /**
     * This is half the handle size, so a handle at the wheel edge still fits inside the view.
     */
    private int padding;

    /* GfX */
    private Rect bounds;
    private Bitmap bitmap;
    private int[] pixels;
    private Paint paint = new Paint();

    private float center;
    private float radius;
    private float innerRadius;
    private float ringRange;
    private int columns;
    private int rows;
    private float gridRadius;

    /**
     * One color per cellSize x cellSize block. The wheel is computed at cell resolution and then
     * scaled up by pixel copying.
     */
    private int[] cellColors;

    /** The currently selected HSV values. */
    float[] hsv = { 0, 0, 1 };

    /** Handle position. */
    private Point handlePosition = new Point();

    /** The {@link Context} for the view. */
    private final Context context;

    /** The {@link ColorListener} that gets notified when the color changes. */
    private ColorListener listener;

    /**
     * Initializes the view.
     * @param context The context for the view.
     */
    public ColorWheelView(final Context context) {
        super(context);
        this.context = context;
        initSizes();
    }

    private void initSizes() {
        final float density = context.getResources().getDisplayMetrics().density;
        // convert sizes to pixels
        cellSize = (int) (density * 2);
        handleSize = (int) (density * 10);
        paint.setStrokeWidth((int) (2 * density));
        padding = handleSize / 2;
    }

    /**
     * Rendering the picture.
     */
    private void renderBitmap() {
      // Needs the arrays and bitmap from onSizeChanged.
      final int width = bounds.width(), height = bounds.height();
      final float[] hsvBuffer = { 0, 0, 1 };

      int xPos = (int)-gridRadius;
      int yPos = (int)-gridRadius - 1;

      for (int i = 0; i < cellColors.length; i++) {
        // Every `columns` entries, x resets and y advances, so entry i covers grid row i / columns
        // and column i % columns around the center.
        if (i % columns == 0) { xPos = (int)-gridRadius; yPos++; }
        else xPos++;

        final double distance = Math.sqrt(xPos*xPos + yPos*yPos);

        if (distance <= gridRadius) {

          // atan2 gives -180..180 degrees, and adding 180 moves hue into 0..360. Example: a cell
          // straight right of the center (y = 0, x > 0) gets hue 180.
          hsvBuffer[ 0 ] = (float)(Math.atan2(yPos, xPos) / Math.PI * 180) + 180;
          // Saturation is 1 at innerRadius.
          hsvBuffer[ 1 ] = (float)(distance / innerRadius);

          // This value is used as alpha. Cells are opaque inside innerRadius and fade to
          // transparent across the outer 3% ring, which softens the edge. Example: gridRadius 100,
          // innerRadius 97, distance 98.5 gives 0xff - 0.5 * 0xff = 127.
          final int brightness = distance <= innerRadius ? 0xff :
            (int)(0xff - ((distance - innerRadius) / ringRange) * 0xff);

          cellColors[ i ] = Color.HSVToColor(brightness, hsvBuffer);
        } else {
          cellColors[ i ] = Color.TRANSPARENT;
        }
      }

      for (int x = 0; x < width; x++) {
        // Integer division can leave leftover pixels past the last full cell, so they reuse the
        // last column (or row, below).
        int col = x / cellSize < columns ? x / cellSize : columns-1;
        for (int y = 0; y < height; y++)
        {
          int row  = y / cellSize < rows ? y / cellSize : rows-1;
          // Both the cell lookup and the pixel index are transposed, and the two transpositions
          // cancel. This only holds while width == height and rows == columns, which the square
          // measure provides.
          pixels[ x*height + y ] = cellColors[ row + rows*col ];
        }
      }
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      invalidate();
    }

    /**
     * Gets the color of the given position.
     * @param x X position (relative to the view).
     * @param y Y position (relative to the view).
     * @param hsv Receives the HSV values for the color.
     * @return The color at the specified position.
     */
    public int colorAt(final int x, final int y, final float[] hsv) {
        // compute distance to center
        final int dx = (int) (x - bounds.left - center), dy = (int) (y - bounds.top - center);
        final double distance = Math.sqrt(dx * dx + dy * dy);
        // compute HSV values
        hsv[0] = (float) (Math.atan2(dy, dx) / Math.PI * 180) + 180;
        // Saturation reaches 1 at radius (97% of center) and is clamped to 0..1 beyond that.
        hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / radius)));

        return Color.HSVToColor(hsv);
    }

    /**
     * Sets the selected color.
     * @param color The color to select.
     */
    public void setColor(final int color) {
        // Only updates the handle; the listener is not called.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /**
     * Registers a new listener for this view.
     * @param listener The {@link ColorListener} to add.
     */
    public void setListener(final ColorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if(bitmap != null) {
            // draw wheel
            canvas.drawBitmap(bitmap, null, bounds, null);
            // draw handle
            {
                // compute shift and position
                final float phi = hsv[0] / 180 * (float) Math.PI;
                handlePosition.x = bounds.left + (int)(-Math.cos(phi) * hsv[1] * radius + center);
                handlePosition.y = bounds.top + (int) (-Math.sin(phi) * hsv[1] * radius + center);
                // render handle
                canvas.drawLine(handlePosition.x - handleSize, handlePosition.y,
                                handlePosition.x + handleSize, handlePosition.y, paint);
                canvas.drawLine(handlePosition.x, handlePosition.y - handleSize,
                                handlePosition.x, handlePosition.y + handleSize, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // get measured size and reduce to smaller dimension
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int size = Math.min(width, height);
        // apply size
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // update bounds
        bounds = new Rect(padding, padding, w - padding, h - padding);
        // allocate new bitmap
        bitmap = Bitmap.createBitmap(w - padding * 2, h - padding * 2, Bitmap.Config.ARGB_8888);

        // Center is measured within bounds.
        center = Math.min(bounds.width(), bounds.height()) / 2;
        radius = center * 0.97f;

        columns = bounds.width() / cellSize;
        rows = bounds.height() / cellSize;

        // Cells per axis and radius in cells. These depend on the bounds, so everything is
        // recomputed on each resize.
        gridRadius = Math.min(columns, rows) / 2;
        innerRadius = gridRadius * 0.97f;
        ringRange = gridRadius - innerRadius;

        cellColors = new int[columns * rows];
        pixels = new int[bounds.width() * bounds.height()];

        renderBitmap();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        switch(e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // notify listener
                if(listener != null) {
                    // colorAt writes into this.hsv, so the handle follows the touch.
                    listener.onColorChanged(colorAt((int) e.getX(), (int) e.getY(), hsv));
                }

                invalidate();
                // Returning true for ACTION_DOWN is what makes the view receive the following
                // ACTION_MOVE events.
                return true;
        }

        // no other actions handled
        return super.onTouchEvent(e);
    }

}
