/*
 * Runs on its own thread, started by MoonClockRenderer.loadSounds after the sound pool exists. It
 * writes each SoundPool.load result into the renderer's id fields, which onDrawFrame and
 * playHourSound read.
 */
package net.weldenix.moonclockwallpaper;

import net.weldenix.moonclockwallpaper.demo.R;

class SoundLoader extends Thread { // Loads the tick and chime sounds into the renderer's sound pool
    final MoonClockRenderer renderer;
    SoundLoader(MoonClockRenderer renderer) {
        this.renderer = renderer;
    }
    @Override
    public void run() {
        // load returns an id at once while decoding continues in the background, so playing these
        // ids too early can fail and return 0.
        renderer.tickSoundId = renderer.soundPool.load(renderer.context, R.raw.tick_4hz, 1);
        renderer.slowTickSoundId = renderer.soundPool.load(renderer.context, R.raw.slow_tick, 1);
        // Index 0 of quarterSoundIds is not loaded and stays -1; playHourSound never reads it,
        // because quarter 0 plays an hour chime.
        renderer.quarterSoundIds[1] = renderer.soundPool.load(renderer.context, R.raw.quarter_1, 1);
        renderer.quarterSoundIds[2] = renderer.soundPool.load(renderer.context, R.raw.quarter_2, 1);
        renderer.quarterSoundIds[3] = renderer.soundPool.load(renderer.context, R.raw.quarter_3, 1);
        // The index is hour % 12, so slot 0 takes the twelve o'clock chime and slots 1–11 the
        // matching hours.
        renderer.chimeSoundIds[0] = renderer.soundPool.load(renderer.context, R.raw.chimes_12, 1);
        renderer.chimeSoundIds[1] = renderer.soundPool.load(renderer.context, R.raw.chimes_01, 1);
        renderer.chimeSoundIds[2] = renderer.soundPool.load(renderer.context, R.raw.chimes_02, 1);
        renderer.chimeSoundIds[3] = renderer.soundPool.load(renderer.context, R.raw.chimes_03, 1);
        renderer.chimeSoundIds[4] = renderer.soundPool.load(renderer.context, R.raw.chimes_04, 1);
        renderer.chimeSoundIds[5] = renderer.soundPool.load(renderer.context, R.raw.chimes_05, 1);
        renderer.chimeSoundIds[6] = renderer.soundPool.load(renderer.context, R.raw.chimes_06, 1);
        renderer.chimeSoundIds[7] = renderer.soundPool.load(renderer.context, R.raw.chimes_07, 1);
        renderer.chimeSoundIds[8] = renderer.soundPool.load(renderer.context, R.raw.chimes_08, 1);
        renderer.chimeSoundIds[9] = renderer.soundPool.load(renderer.context, R.raw.chimes_09, 1);
        renderer.chimeSoundIds[10] = renderer.soundPool.load(renderer.context, R.raw.chimes_10, 1);
        renderer.chimeSoundIds[11] = renderer.soundPool.load(renderer.context, R.raw.chimes_11, 1);
    }
}
