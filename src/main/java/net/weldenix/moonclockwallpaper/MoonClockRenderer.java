/*
 * Draws an animated OpenGL ES 2.0 clock wallpaper: a gradient, a plain or month dial, a glow, the
 * ClockFace marks, a rendered moon and six hand sprites. onSurfaceCreated builds the sprite
 * layers. onSurfaceChanged reads preferences, sizes and centres every layer and reallocates the
 * moon bitmap. onDrawFrame then animates, draws, plays sounds and sleeps. The light sensor (via
 * updateDirection) and taps (via onTap) move animTarget and animPos, which updatePhase turns into
 * moonPhase, the 0..1 value that dims dial and hands, fades in glow and shadows and shades the
 * moon.
 */
package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.weldenix.moonclockwallpaper.demo.R;

public class MoonClockRenderer implements GLSurfaceView.Renderer {
    /**
     * Both arrays are indexed by viewSize. sizeScales gives the dial diameter as a fraction of the
     * smaller display side, and offsetScales places the dial centre that fraction of the surface
     * height (plus the status bar) below the top.
     */
    private static final float[] sizeScales = {0.5f, 0.75f, 0.875f, 1.0f};
    private static final float[] offsetScales = {0.35f, 0.375f, 0.44f, 0.475f};
    /**
     * Static, so every renderer instance shares one sphere renderer and one moon bitmap;
     * onSurfaceChanged recycles and replaces the bitmap when the dial size changes.
     */
    private static MoonSphereRenderer moonRenderer;
    private static Bitmap moonBitmap;
    SpriteBatch faceLayer;
    int faceId;
    SpriteBatch dialLayer;
    int dialId;
    SpriteBatch glowLayer;
    int glowId;
    SpriteBatch handsLayer;
    int hourHandId;
    int hourHandShadowId;
    int minuteHandId;
    int minuteHandShadowId;
    int secondHandId;
    int secondHandShadowId;
    SpriteBatch moonLayer;
    SensorManager sensorManager;
    private int viewType = 0;
    private int viewSize = 1;  // index into sizeScales and offsetScales
    private int startColor = ClockConfig.darkBlueColor;
    private int endColor = ClockConfig.nearBlackColor;
    private boolean southernHemisphere = false;
    private boolean radiumDial = true;
    private float[] dialColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private final float[] whiteColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private final float[] darkColor = {0.2f, 0.2f, 0.2f, 1.0f};
    private final float[] moonLightColor = {1.0f, 0.9725f, 0.8510f, 1.0f};
    private final float[] moonShadowColor = {0.5000f, 0.4860f, 0.4240f, 1.0f};
    private boolean showMonth = true;
    private boolean clockTick = false;
    private boolean hourChime = true;
    private float volume = 1.0f;
    private boolean smoothTick = true;
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private float screenWidth = 1280;
    private float screenHeight = 768;
    private float centerX = 640;
    private float centerY = 384;
    private float dialSize = 768;
    ClockFace clockFace = new ClockFace();
    private long lastMoonUpdate = 0;
    /**
     * 15 minutes in milliseconds. onDrawFrame re-renders the moon only after local time has moved
     * this far from lastMoonUpdate, so setting lastMoonUpdate to 0 forces the next frame to
     * render.
     */
    private final long moonUpdateInterval = 15 * 60 * 1000;
    private long lastTick = 0;
    /**
     * animPos moves toward animTarget at one unit per 3 seconds. moonPhase is 0 near even values
     * and 1 near odd ones, so an even target rests lit and an odd one rests dark. animStep skips
     * the flat first third of a unit when a tap starts a preview.
     */
    private float animPos = 0;
    private float animTarget = 0;
    private float animStep = 1.0f/3;
    private boolean phaseForward = true;
    private boolean moonAnimating = false;
    /**
     * 0 is the full-brightness look; 1 is the dark look with the glowing dial and hand shadows.
     */
    float moonPhase = 0;
    private long tzOffset = 0;
    private int lastMonth = -1;
    private int lastDay = -1;
    private TimeZone timeZone;
    Context context;
    int tickSoundId = -1;
    int slowTickSoundId = -1;
    /**
     * Stream id of the looping tick, or -1 when none is playing.
     */
    private int tickStreamId = -1;
    int [] quarterSoundIds = {-1, -1, -1, -1};
    int [] chimeSoundIds = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Whole second of the previous frame; a drop below it marks a minute rollover for the chimes.
     */
    private int lastSecond = 0;
    boolean lightDetected = false;
    SoundPool soundPool;
    SensorEventListener sensorListener = new LightSensorListener(this);
    float lastFaceSize = 0;
    long lastFrameMillis = System.currentTimeMillis();
    Thread loadThread = null;
    private Calendar calendar = Calendar.getInstance();

    /**
     * The sound pool is created here and filled on a background thread, so sound ids can still be
     * -1 during the first frames.
     */
    public MoonClockRenderer(Context context) {
        this.context = context;
        setDialColor(ClockConfig.greenColor);
        loadSounds();
    }

    /**
     * Converts a packed ARGB int into the 0..1 RGBA floats that sprites take. For example,
     * 0xFF00FF00 gives {0, 1, 0, 1}.
     */
    private void setDialColor(int color) {
        dialColor[0] = Color.red(color) / 255.0f;
        dialColor[1] = Color.green(color) / 255.0f;
        dialColor[2] = Color.blue(color) / 255.0f;
        dialColor[3] = Color.alpha(color) / 255.0f;
    }

    /**
     * quarter is minute / 15 from onDrawFrame, so 0..3. Quarter 0 plays the hour chime; the other
     * quarters play the matching quarter sound. hour % 12 folds 0 and 12 onto index 0, so 15:00
     * plays chimeSoundIds[3].
     */
    private void playHourSound(int quarter, int hour) {
        if( hourChime ) {
            int soundId;
            if( quarter % 4 == 0 ) {
                soundId = chimeSoundIds[hour % 12];
            }
            else {
                soundId = quarterSoundIds[quarter % 4];
            }
            if( soundId != 0 && soundPool != null )
                soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        }
    }

    private void updatePhase(long timeDelta) {
        animPos += timeDelta / 3000f;
        if (animPos < animTarget) {
            // This equals 1 − 2·cos(animPos·π), clamped to 0..1. It stays 0 within 1/3 of an even
            // value, rises to 1 between 1/3 and 1/2, stays 1 until 1.5, and is 0 again by 5/3. For
            // example, animPos 0.4 gives about 0.38.
            moonPhase = 2 * (0.5f + (float) Math.cos((animPos + 1) * Math.PI));
            if (moonPhase < 0)
                moonPhase = 0;
            else if (moonPhase > 1)
                moonPhase = 1;
            moonAnimating = true;
        } else {
            // Once the target is reached, subtracting 2 keeps animTarget small without changing
            // its parity, so the resting phase is unchanged.
            if (animTarget > 2) {
                animTarget -= 2;
            }
            animPos = animTarget;
            moonPhase = ((int)animTarget) % 2 == 0 ? 0 : 1;
            moonAnimating = false;
        }
    }

    /**
     * direction is true when light is detected. Light wants an even (lit) target and darkness an
     * odd (dark) one. phaseForward is first reset from the target's parity, so the test below asks
     * whether the current target already matches.
     */
    void updateDirection(boolean direction) {
        phaseForward = ((int) animTarget) % 2 == 0;
        // A negative animPos, which advancePhase produces when it mirrors below a target of 0, is
        // not continued. The state snaps straight to the resting position for the new direction.
        if (animPos < 0) {
            if (direction) {
                animTarget = 0;
                animPos = 0;
            }
            else {
                animTarget = 1;
                animPos = 1;
            }
        }
        else if (direction != phaseForward) {
            boolean targetEven = ((int)animTarget) % 2 == 0;
            boolean curEven = ((int)animPos) % 2 == 0;
            float fraction = animPos - (int) animPos;
            if (direction != targetEven) {
                // Being less than half a unit past an integer of the wanted parity means the
                // transition away from it has barely started, so it is reversed. The target
                // becomes that integer and animPos is mirrored below it, which keeps moonPhase the
                // same because the curve is symmetric about integers. For example, target 2 with
                // animPos 1.2 and light lost becomes target 1 with animPos 0.8.
                if (curEven == direction && fraction < 0.5f) {
                    animTarget = (int)animPos;
                    animPos = animTarget - fraction;
                }
                else {
                    // Otherwise the target moves one step further to match parity. For example,
                    // target 2 with animPos 1.8 and light lost becomes target 3; the phase runs
                    // through the lit stretch near 2 and then darkens.
                    animTarget = (int) animTarget + 1;
                }
            }
        }
        phaseForward = direction;
    }

    /**
     * A tap briefly previews the opposite look. Resting lit at target 0, animPos becomes 1/3 and
     * the target 2: the phase is 1 from 0.5 to 1.5 and lit again from 5/3, about 5 seconds in all.
     */
    private void advancePhase() {
        boolean forward = phaseForward;
        boolean targetEven = ((int)animTarget) % 2 == 0;
        boolean curEven = ((int)(animPos + 0.5f)) % 2 == 0;
        // A rounded position with the opposite parity means a preview is already running. animPos
        // is mirrored about animTarget − 1, or set to it if still below, which lengthens the
        // preview: target 2 with animPos 1.3 becomes 0.7.
        if (forward != curEven ) {
            float prevTarget = animTarget - 1;
            float difference  = animPos - prevTarget;
            animPos = prevTarget - ((difference > 0) ? difference : 0);
        }
        else {
            animPos = animTarget + animStep;
            animTarget = (int)animTarget + 2;
        }
    }

    /**
     * API levels below Lollipop lack SoundPool.Builder; both paths allow six simultaneous streams.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool( 6, AudioManager.STREAM_MUSIC, 0);
        }
        else {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attrs).setMaxStreams(6).build();
        }
    }

    private void loadSounds() {
        initSoundPool();
        new SoundLoader(this).start();
    }

    /**
     * Missing keys keep the current values. In demo builds viewSize and the gradient colors keep
     * their defaults.
     */
    private void loadPreferences() {
        SharedPreferences sp = context.getSharedPreferences(ClockConfig.configName, Context.MODE_PRIVATE);
        int oldViewType = viewType;
        viewType = sp.getInt("viewType", viewType);
        int oldViewSize = viewSize;
        if (!ClockConfig.isDemo) {
            viewSize = sp.getInt("viewSize", viewSize);
        }
        southernHemisphere = sp.getBoolean("southernHemisphere", southernHemisphere);
        radiumDial = sp.getBoolean("radiumDial", radiumDial);
        setDialColor(sp.getInt("dialColor", ClockConfig.greenColor));
        // The shadow and glow sprites take dialColor, so they are recoloured at once; the layers
        // are null before onSurfaceCreated.
        if (handsLayer != null) {
            handsLayer.setSpriteColor(secondHandShadowId, dialColor);
            handsLayer.setSpriteColor(minuteHandShadowId, dialColor);
            handsLayer.setSpriteColor(hourHandShadowId, dialColor);
        }
        if (glowLayer != null)
            glowLayer.setSpriteColor(glowId, dialColor);
        showMonth = sp.getBoolean("showMonth", showMonth);
        smoothTick = sp.getBoolean("smoothTick", smoothTick);
        volume = sp.getFloat("volume", volume);
        clockTick = sp.getBoolean("clockTick", clockTick);
        hourChime = sp.getBoolean("hourChime", hourChime);
        if (!ClockConfig.isDemo) {
            startColor = sp.getInt("startColor", startColor);
            endColor = sp.getInt("endColor", endColor);
        }
        ColorGradientRenderer.setColors(startColor, endColor);
        if (oldViewType != viewType || viewSize != oldViewSize) {
            lastMoonUpdate = 0; // Force a full recalculation
        }
    }

    /**
     * getOffset at the current instant includes daylight saving. It is refreshed at surface
     * changes and with each moon update.
     */
    private void updateTimeZone() {
        timeZone = Calendar.getInstance().getTimeZone();
        tzOffset = timeZone.getOffset(System.currentTimeMillis());
    }

    /**
     * This uses the display size minus the status bar, not the surface size. For example, a
     * 1080×1920 display with a 63 px bar and viewSize 1 gives min(1080, 1857) × 0.75 = 810.
     */
    private float computeDialSize() {
        int statusBarHeight = getStatusBarHeight();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        size.y -= statusBarHeight;
        return Math.min(size.x, size.y) * sizeScales[viewSize];
    }

    private double currentUtcJulianDay() {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        int year = c.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1 before Astronomy.julianDay.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        return Astronomy.julianDay(year, month, day, hour, minute, second);
    }

    public int getStatusBarHeight() {
        // The height is looked up by name in the platform's "android" package; if no such resource
        // exists the id is 0 and the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Only taps inside the dial as drawn (radius computeDialSize() / 2 around the centre) advance
     * the phase.
     * Comparing squared distances avoids a square root.
     */
    public void onTap(float x, float y) {
        float radius = computeDialSize() / 2;
        float xd = x - centerX;
        float yd = y - centerY;
        if (xd * xd + yd * yd <= radius * radius)
            advancePhase();
    }
    public void onPause() {
        if (soundPool != null) {
            // Resetting tickStreamId lets onDrawFrame start a new loop after resume. Unregistering
            // the listener stops phase changes while paused.
            if (tickStreamId >= 0) {
                soundPool.stop(tickStreamId);
                tickStreamId = -1;
            }
            soundPool.autoPause();
        }
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorListener);
    }
    public void onResume() {
        if (context != null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // timeDelta includes the previous frame's sleep, so the phase animation follows wall-clock
        // time.
        long curTime = System.currentTimeMillis();
        long timeDelta = curTime - lastFrameMillis;
        lastFrameMillis = curTime;
        updatePhase(timeDelta);
        // faceLayer is null until onSurfaceCreated has run; until then nothing is drawn and no
        // sleep happens.
        if (faceLayer != null) {
            ColorGradientRenderer.draw();
            GLES20.glEnable(GLES20.GL_BLEND);
            // Source colors are added unscaled over the destination, the blend used for
            // premultiplied-alpha sprites.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            boolean showShadows = radiumDial && lightDetected;
            // Once started, the tick sound loops forever (loop -1). tickStreamId > 0 means a loop
            // is playing.
            if (clockTick) {
                if (tickStreamId <= 0) {
                    int soundId = smoothTick ? tickSoundId : slowTickSoundId;
                    // SoundPool.play returns 0 on failure, for example while the sample is still
                    // loading. That leaves tickStreamId ≤ 0, so the next frame tries again.
                    tickStreamId = soundPool.play(soundId, volume, volume, 1, -1, 1.0f);
                }
            }
            else if (tickStreamId >= 0) {
                soundPool.stop(tickStreamId);
                tickStreamId = -1;
            }
            calendar.setTimeInMillis(curTime);
            calendar.setTimeZone(timeZone);
            float[] dialColorIntensity = whiteColor.clone();
            float[] actualMoonColor = moonLightColor.clone();
            if (radiumDial) {
                // With a radium dial, dial and hands dim from 1.0 at phase 0 to 0.1875 at phase 1;
                // phase 0.5 gives 0.59375. The glow alpha follows the phase, and the moon color
                // moves linearly toward moonShadowColor.
                float light = 0.1875f + (1.0f - moonPhase) * 0.8125f;
                dialColorIntensity[0] = light;
                dialColorIntensity[1] = light;
                dialColorIntensity[2] = light;
                dialColor[3] = moonPhase;
                actualMoonColor[0] = (moonShadowColor[0] - moonLightColor[0]) * moonPhase + moonLightColor[0];
                actualMoonColor[1] = (moonShadowColor[1] - moonLightColor[1]) * moonPhase + moonLightColor[1];
                actualMoonColor[2] = (moonShadowColor[2] - moonLightColor[2]) * moonPhase + moonLightColor[2];
                // This replaces the earlier value, so with a radium dial the shadows and glow
                // appear once the phase is above 0.01.
                showShadows = moonPhase > 0.01f;
            }
            // Epoch milliseconds are shifted by the cached zone offset. For example, localTime
            // 45296789 gives hour 12, minute 34, second 56 (56.789 with smoothTick).
            long localTime = curTime + tzOffset;
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            float ms = localTime % 1000 / 1000f;
            float second = (localTime / 1000) % 60;
            if (smoothTick)
                second += ms;
            int minute = (int) ((localTime / 60000) % 60);
            int hour = (int) ((localTime / (60 * 60 * 1000)) % 24);
            // ClockFace is rebuilt only when the zone-aware month or day changes.
            if (month != lastMonth || (day != lastDay && clockFace != null)) {
                clockFace.update(month, day);
                lastDay = day;
                lastMonth = month;
            }
            // With showMonth the dial layer is drawn and ClockFace is made visible; without it the
            // face layer is drawn and ClockFace is hidden.
            if (showMonth) {
                dialLayer.setSpriteColor(dialId, dialColorIntensity);
                dialLayer.draw(mvpMatrix);
            } else {
                faceLayer.setSpriteColor(faceId, dialColorIntensity);
                faceLayer.draw(mvpMatrix);
            }
            if (showShadows) {
                glowLayer.setSpriteColor(glowId, dialColor);
                glowLayer.draw(mvpMatrix);
            }
            clockFace.setVisible(showMonth);
            clockFace.draw(mvpMatrix);
            // The absolute value also triggers a re-render if the clock jumps back by more than
            // the interval. The zone is refreshed first, so the offset is updated at the same
            // rate.
            if (Math.abs(localTime - lastMoonUpdate) > moonUpdateInterval) {
                updateTimeZone();
                double jd = currentUtcJulianDay();
                moonRenderer.drawMoon(jd, moonBitmap, 0.55, viewType == 1, southernHemisphere);
                lastMoonUpdate = localTime;
                // The layer is built here only if onSurfaceChanged has not built it; otherwise the
                // new pixels are uploaded into its texture.
                if (moonLayer == null) {
                    moonLayer = new SpriteBatch(moonBitmap, true);
                    moonLayer.addDefaultSprite();
                } else {
                    moonLayer.setTexture(moonBitmap);
                }
            }
            if (moonLayer != null) {
                moonLayer.setSpriteColor(0, actualMoonColor);
                moonLayer.draw(mvpMatrix);
            }
            // Each second or minute is 6° and each hour 30°, so the hour hand moves in whole-hour
            // steps; hour 13 gives 390°, the same as 30°.
            handsLayer.setSpriteRotation(secondHandId, second * 6.0f);
            handsLayer.setSpriteRotation(minuteHandId, minute * 6.0f);
            handsLayer.setSpriteRotation(hourHandId, hour * 30.0f);
            handsLayer.setSpriteRotation(secondHandShadowId, second * 6.0f);
            handsLayer.setSpriteRotation(minuteHandShadowId, minute * 6.0f);
            handsLayer.setSpriteRotation(hourHandShadowId, hour * 30.0f);
            handsLayer.setSpriteVisible(secondHandShadowId, showShadows);
            handsLayer.setSpriteVisible(minuteHandShadowId, showShadows);
            handsLayer.setSpriteVisible(hourHandShadowId, showShadows);
            handsLayer.setSpriteColor(secondHandId, dialColorIntensity);
            handsLayer.setSpriteColor(minuteHandId, dialColorIntensity);
            handsLayer.setSpriteColor(hourHandId, dialColorIntensity);
            handsLayer.setSpriteColor(secondHandShadowId, dialColor);
            handsLayer.setSpriteColor(minuteHandShadowId, dialColor);
            handsLayer.setSpriteColor(hourHandShadowId, dialColor);
            handsLayer.draw(mvpMatrix);
            // Seconds drop only at a minute rollover (59 → 0). Combined with minute % 15, this
            // plays a sound at minutes 0, 15, 30 and 45.
            if (lastSecond > second && (minute % 15) == 0) {
                playHourSound(minute / 15, hour);
            }
            lastSecond = (int) second;
            // Smooth hands and running animations redraw about every 60 ms. Otherwise the thread
            // sleeps until the next whole second; ms 0.25 gives 750 ms.
            long delay = (smoothTick || moonAnimating) ? 60 : 1000 - (int) (1000 * ms) % 1000;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        loadPreferences();
        ColorGradientRenderer.init();
        ColorGradientRenderer.setColors(startColor, endColor);
        updateTimeZone();
        lastMoonUpdate = 0; // Force moon rendering

        float size = computeDialSize();
        // dialSize becomes faceLayer.getMaxTextureDimension(), so spriteScale maps that extent
        // onto size pixels; for example, 810 / 1024 ≈ 0.79.
        dialSize = faceLayer.getMaxTextureDimension();
        float statusBarHeight = getStatusBarHeight();
        float spriteScale = size / dialSize;
        faceLayer.setAllScale(spriteScale);
        dialLayer.setAllScale(spriteScale);
        glowLayer.setAllScale(spriteScale);
        centerX = width / 2.0f;
        // The projection's y axis runs up from the bottom edge. For example, height 1920, viewSize
        // 1 and a 63 px bar give 1920 × 0.625 − 63 = 1137.
        centerY = height * (1 - offsetScales[viewSize]) - statusBarHeight;
        faceLayer.setSpriteOffset(faceId, centerX, centerY);
        dialLayer.setSpriteOffset(dialId, centerX, centerY);
        glowLayer.setSpriteOffset(glowId, centerX, centerY);
        handsLayer.setAllScale(spriteScale);
        handsLayer.setSpriteOffset(hourHandId, centerX, centerY);
        // Each shadow gets its hand's offset and depth: hour 0, minute 0.1, second 0.2.
        handsLayer.setSpriteDepth(hourHandId, 0.0f);
        handsLayer.setSpriteOffset(minuteHandId, centerX, centerY);
        handsLayer.setSpriteDepth(minuteHandId, 0.1f);
        handsLayer.setSpriteOffset(secondHandId, centerX, centerY);
        handsLayer.setSpriteDepth(secondHandId, 0.2f);
        handsLayer.setSpriteOffset(hourHandShadowId, centerX, centerY);
        handsLayer.setSpriteDepth(hourHandShadowId, 0.0f);
        handsLayer.setSpriteOffset(minuteHandShadowId, centerX, centerY);
        handsLayer.setSpriteDepth(minuteHandShadowId, 0.1f);
        handsLayer.setSpriteOffset(secondHandShadowId, centerX, centerY);
        handsLayer.setSpriteDepth(secondHandShadowId, 0.2f);
        // Recalculate the moon image
        if (moonBitmap == null || Math.abs(size - lastFaceSize) > 1) {
            if (moonBitmap != null)
                moonBitmap.recycle();
            // The bitmap is a square of size pixels, and loadMoonTextures sizes the output buffer
            // to the same width, which drawMoon's copy depends on. The old moonLayer references
            // the previous bitmap, so it is released and rebuilt below.
            moonBitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
            moonBitmap.eraseColor(0);
            moonRenderer.loadMoonTextures((int) size);
            if (moonLayer != null) {
                moonLayer.releaseTexture();
                moonLayer = null;
            }
            lastMoonUpdate = 0;
            lastFaceSize = size;
        }
        if( moonLayer == null ) {
            moonLayer = new SpriteBatch(moonBitmap, true);
            moonLayer.addDefaultSprite();
        }
        // The moon bitmap already has the dial's pixel size, so the layer is drawn unscaled.
        moonLayer.setAllScale(1);
        moonLayer.setSpriteOffset(0, centerX, centerY);
        if (clockFace != null) {
            clockFace.setLayout(size, centerX, centerY);
        }
        GLES20.glViewport(0, 0, (int) screenWidth, (int) screenHeight);
        // The projection uses pixel coordinates with the origin at the bottom-left and depth
        // 0..50. The camera sits at z = 1 looking at the origin with y up, and mvpMatrix is
        // projection × view for every layer.
        Matrix.orthoM(projectionMatrix, 0, 0, screenWidth, 0, screenHeight, 0, 50);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1, 0f, 0f, 0f, 0f, 1f, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // The moon renderer is created once for all instances, while the sprite layers below are
        // recreated on every call.
        if( moonRenderer == null ) {
            moonRenderer = new MoonSphereRenderer(context);
        }
        faceLayer = new SpriteBatch(context, R.drawable.ic_face2, true);
        faceId = faceLayer.addDefaultSprite();
        dialLayer = new SpriteBatch(context, R.drawable.ic_face2a, true);
        dialId = dialLayer.addDefaultSprite();
        glowLayer = new SpriteBatch(context, R.drawable.ic_face_glow, true);
        glowId = glowLayer.addDefaultSprite();
        glowLayer.setSpriteColor(glowId, dialColor);
        handsLayer = new SpriteBatch(context, R.drawable.ic_moon_hands, true);
        // The hands texture is an 8×1 grid. Cells 0–2 hold the second, hour and minute hands and
        // cells 4–6 their shadows, four cells apart; the shadows take dialColor.
        handsLayer.setGrid(8, 1);
        hourHandId = handsLayer.addSpriteAtCell(1, 0);
        hourHandShadowId = handsLayer.addSpriteAtCell(5, 0);
        minuteHandId = handsLayer.addSpriteAtCell(2, 0);
        minuteHandShadowId = handsLayer.addSpriteAtCell(6, 0);
        secondHandId = handsLayer.addSpriteAtCell(0, 0);
        secondHandShadowId = handsLayer.addSpriteAtCell(4, 0);
        handsLayer.setSpriteColor(hourHandShadowId, dialColor);
        handsLayer.setSpriteColor(minuteHandShadowId, dialColor);
        handsLayer.setSpriteColor(secondHandShadowId, dialColor);
        updateTimeZone();
    }
}
