package net.weldenix.moonclockwallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Shows a dialog for letting the user choose a color.
 *
 * When the user confirms the dialog, the given {@link ColorListener} is called.
 */
public class ColorPickerDialog extends AlertDialog {

    /**
     * This listener stores the dialog itself. callback is assigned later in the constructor but is
     * only read on a click.
     */
    private DialogInterface.OnClickListener clickListener = new DialogButtonListener(this);

    /**
     * The complete color wheel.
     */
    private ColorWheelView wheel;

    /**
     * The slider for adjusting the selected colors brightness.
     */
    BrightnessSliderView brightnessSlider;

    /**
     * Color preview next to the brightness slider.
     */
    View colorPreview;

    /**
     * The currently selected color.
     */
    int color;

    /**
     * The callback for receiving the result.
     */
    final ColorListener callback;

    /**
     * Initializes the dialog.
     * @param context The context for the dialog.
     * @param color The initial color to show in the dialog.
     * @param callback The callback that receives the chosen color when the dialog closes.
     */
    public ColorPickerDialog(Context context, int color, final ColorListener callback) {
        super(context);

        // check orientation
        final boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        // store color parameters
        this.color = color;
        this.callback = callback;

        // create wheel and slider
        wheel = new ColorWheelView(context);
        // The slider keeps a reference to this dialog.
        brightnessSlider = new BrightnessSliderView(this, context);

        // convert sizes to pixels
        final int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // The frames are size + 2 * border and have a black background with border padding, which
        // gives a 1dp outline around the slider and the preview.
        final int border = (int) (1 * context.getResources().getDisplayMetrics().density);

        // create layout and add wheel and slider
        final RelativeLayout layout = new RelativeLayout(context);
        {
            // The wheel asks to fill the parent, but its onMeasure shrinks it to a square of the
            // smaller side. Portrait stacks wheel, slider and preview top to bottom; landscape
            // places them left to right.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(isPortrait) {
                params.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
            } else {
                params.rightMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
            }
            // wheel.setColor does not call the listener, so the slider is set up separately below.
            wheel.setListener(new WheelToSliderListener(this));
            wheel.setColor(color);
            // A generated id lets the slider frame be positioned relative to the wheel.
            wheel.setId(View.generateViewId());
            layout.addView(wheel, params);
        }
        // id of the slider frame, the preview is placed next to it
        final int sliderFrameId = View.generateViewId();
        {
            final int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            final FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.BLACK);
            frame.setPadding(border, border, border, border);
            frame.setId(sliderFrameId);
            final RelativeLayout.LayoutParams params;
            if(isPortrait) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size + 2 * border);
                params.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
                params.addRule(RelativeLayout.BELOW, wheel.getId());
            } else {
                params = new RelativeLayout.LayoutParams(size + 2 * border,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.rightMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
                params.addRule(RelativeLayout.RIGHT_OF, wheel.getId());
            }
            layout.addView(frame, params);

            // keepValue is false, so the slider takes its brightness from the initial color. Its
            // listener is attached after this call, so this call does not change dialog.color.
            brightnessSlider.setColor(color, false);
            brightnessSlider.setListener(new SliderToDialogListener(this));
            frame.addView(brightnessSlider);
        }
        {
            final int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            final FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.BLACK);
            frame.setPadding(border, border, border, border);
            final RelativeLayout.LayoutParams params;
            if(isPortrait) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size + 2 * border);
                params.addRule(RelativeLayout.BELOW, sliderFrameId);
            } else {
                params = new RelativeLayout.LayoutParams(size + 2 * border,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.RIGHT_OF, sliderFrameId);
            }
            layout.addView(frame, params);

            colorPreview = new View(context);
            // this.color still holds the constructor argument here.
            colorPreview.setBackgroundColor(this.color);
            frame.addView(colorPreview);
        }

        // create buttons
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
        // Both buttons share one listener, which switches on the button id.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);

        // add layout
        setView(layout, padding, padding, padding, padding);
    }

}
