/*
 * Forwards light-sensor readings to the renderer. More than 1 lux counts as light and calls
 * updateDirection(true), otherwise updateDirection(false), which steers the dial between its lit
 * and dark looks.
 */
package net.weldenix.moonclockwallpaper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorListener implements SensorEventListener {
    final MoonClockRenderer renderer;
    LightSensorListener(MoonClockRenderer renderer) {
        this.renderer = renderer;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        if( event.sensor != null && event.sensor.getType() == Sensor.TYPE_LIGHT ) {
            boolean detected = event.values[0] > 1.0f;
            renderer.updateDirection(detected);
        }
    }
}
