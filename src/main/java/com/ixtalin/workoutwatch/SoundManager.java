package com.ixtalin.workoutwatch;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Loads raw sounds into a SoundPool under caller-chosen indexes and plays them by index.
 */
public class SoundManager {
    private final Context context;
    private final SoundPool soundPool;
    private final SparseIntArray sounds = new SparseIntArray();

    public SoundManager(Context context, SoundPool soundPool) {
        this.context = context;
        this.soundPool = soundPool;
    }

    public void addSound(int index, int rawId) {
        sounds.put(index, soundPool.load(context, rawId, 1));
    }

    /**
     * Returns the stream id that stopSound, pauseSound and resumeSound take.
     */
    public int playSound(int index) {
        return soundPool.play(sounds.get(index), 1f, 1f, 1, 0, 1f);
    }

    public void stopSound(int streamId) {
        soundPool.stop(streamId);
    }

    public void pauseSound(int streamId) {
        soundPool.pause(streamId);
    }

    public void resumeSound(int streamId) {
        soundPool.resume(streamId);
    }
}
