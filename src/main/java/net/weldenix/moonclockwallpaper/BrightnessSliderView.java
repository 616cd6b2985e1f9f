package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Brightness slider for adjusting the brighness of a color.
 * The slider simply displays a gradient between black (value = 0) and the
 * given color (value = 1). The class offers a {@link ColorListener} interface
 * that can be registered to get informed about changes in the currently
 * selected color brightness.
 */
class BrightnessSliderView extends View {

    /** The {@link ColorListener} that gets notified when color changes. */
    private ColorListener listener;

    /** The background bitmap. */
    private Bitmap bitmap;
    private Rect sourceRect;
    private Rect destRect;
    private int[] pixels;
    /**
     * When true, the gradient runs along the width; otherwise it runs along the height. It is set
     * from portrait orientation.
     */
    private boolean vertical = true;

    final ColorPickerDialog dialog;
    public BrightnessSliderView(final ColorPickerDialog dialog, final Context context) {
      super(context);
      this.dialog = dialog;
      vertical = context.getResources().getConfiguration().orientation
              == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The current color in HSV. */
    float[] hsv = { 0, 0, 1 };

    /**
     * Renders the gradient together with the marker for the current value.
     */
    private void renderGradient() {
      // Fills a strip one pixel thick that onDraw stretches over the view. It shows the current
      // hue and saturation from dark to full value, with a marker at hsv[2]. It does nothing until
      // onSizeChanged has created the bitmap.
      final float[] hsvTemp;
      if(bitmap != null) {
          hsvTemp = new float[] { hsv[0], hsv[1], 1 };
          if (vertical)
          {
            final int width = this.getWidth();
            // The marker is three pixels wide, covering markerPosition - 1 to markerPosition + 1.
            final int markerPosition = (int) (hsv[ 2 ] * width);
            final float r = 1f / width;
            float m = 0;
            for (int x = 0; x < width; x++)
            {
              // m is incremented before use, so the first pixel gets 1/width and the last gets
              // 1.0.
              m += r;
              if (x >= markerPosition - 1 && x <= markerPosition +1)
              {
                // Multiplying by 0x010101 copies one byte into R, G and B, giving a gray opposite
                // in brightness to the gradient there. Example: m = 0.25 gives 255 - 63 = 192,
                // which is 0xC0C0C0. Adding 0xff000000 makes it opaque.
                final int intMark = (255 - (int) (255 * m)) * 0x010101;
                final int colMark = intMark + 0xff000000;
                pixels[ x ] = colMark;
              } else {
                hsvTemp[ 2 ] = m;
                pixels[ x ] = Color.HSVToColor(hsvTemp);
              }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, 1);
          }
          else
          {
            final int height = this.getHeight();
            final int markerPosition = (int) (hsv[ 2 ] * height);
            final float r = 1f / height;
            float m = 0;
            for (int y = 0; y < height; y++)
            {
              m += r;
              if (y >= markerPosition - 1 && y <= markerPosition +1)
              {
                final int intMark = (255 - (int) (255 * m)) * 0x010101;
                final int colMark = intMark + 0xff000000;
                pixels[ y ] = colMark;
              } else {
                hsvTemp[ 2 ] = m;
                pixels[ y ] = Color.HSVToColor(hsvTemp);
              }
            }
            bitmap.setPixels(pixels, 0, 1, 0, 0, 1, height);
          }
          invalidate();
      }
    }

    /**
     * Sets the color for the slider.
     * @param color The color for the slider.
     * @param keepValue Indicates whether the current brightness value is kept.
     */
    public void setColor(final int color, boolean keepValue) {
        // keep old value
        float value = hsv[ 2 ];
        // keepValue false takes the brightness from color. The listener is called even if nothing
        // changed.
        Color.colorToHSV(color, hsv);
        if(keepValue) {
          hsv[ 2 ] = value;
        }
        // notify listener
        if(listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
        renderGradient();
    }


    /**
     * Registers a new listener for the slider view.
     * @param listener The {@link ColorListener} for the view.
     */
    public void setListener(final ColorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null) {
          canvas.drawBitmap(bitmap, sourceRect, destRect, null);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (vertical) {
          // The bitmap is one pixel thick along the axis the gradient does not use.
          sourceRect = new Rect(0, 0, w, 1);
          bitmap = Bitmap.createBitmap(w, 1, Bitmap.Config.ARGB_8888);
          pixels = new int[w];
        } else {
          sourceRect = new Rect(0, 0, 1, h);
          bitmap = Bitmap.createBitmap(1, h, Bitmap.Config.ARGB_8888);
          pixels = new int[h];
        }
        // destRect is only read in onDraw, which runs after this method returns.
        renderGradient();
        destRect = new Rect(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        switch(e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                  // The touch is clamped to 0..width-1 and divided by width, so v never reaches 1.
                  // Example: width 200 gives at most 0.995.
                  final float v = (float)Math.max(0, Math.min(bitmap.getWidth()-1, (int)e.getX())) / bitmap.getWidth();
                  // Repeated identical positions cause no callback and no re-render.
                  if(hsv[ 2 ] != v) {
                      hsv[ 2 ] = v;
                      if(listener != null) {
                          listener.onColorChanged(Color.HSVToColor(hsv));
                      }
                      renderGradient();
                      invalidate();
                  }
                } else {
                  final float v = (float)Math.max(0, Math.min(bitmap.getHeight()-1, (int)e.getY())) / bitmap.getHeight();
                  if(hsv[ 2 ] != v) {
                      hsv[ 2 ] = v;
                      if(listener != null) {
                          listener.onColorChanged(Color.HSVToColor(hsv));
                      }
                      renderGradient();
                      invalidate();
                  }
                }
                // Returning true for ACTION_DOWN is what makes the view receive the following
                // ACTION_MOVE events.
                return true;
        }
        // all other actions handled by super
        return super.onTouchEvent(e);
    }

}
