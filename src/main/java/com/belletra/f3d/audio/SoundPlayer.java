/*
 * Plays short effects through one shared SoundPool of up to 8 streams, behind a singleton that
 * createSingleton must set up before getSingleton is used. Callers load each raw id with addSound
 * and later play it by that same id; the map turns raw ids into pool ids. Unloaded or disabled
 * sounds are skipped without error, and disableSound also pauses streams already playing.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 短音效，先addSound载入，再按raw资源id播放
 */
public class SoundPlayer {
    private static SoundPlayer sSingleton;

    private Context mContext;
    private SoundPool mPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    /** raw资源id -> SoundPool中的id */
    private HashMap<Integer, Integer> mSounds = new HashMap<Integer, Integer>();
    private boolean mEnabled = true;

    private SoundPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void createSingleton(Context context) {
        if (sSingleton == null) {
            sSingleton = new SoundPlayer(context);
        }
    }

    public static SoundPlayer getSingleton() {
        if (sSingleton == null) {
            throw new RuntimeException("should call SoundPlayer.createSingleton() first!");
        }
        return sSingleton;
    }

    public synchronized boolean hasSound(int rawId) {
        return mSounds.containsKey(rawId);
    }

    public synchronized void addSound(int rawId) {
        // Adding the same raw id again loads it a second time and overwrites the earlier pool id,
        // so callers such as RaceActivity check hasSound first.
        mSounds.put(rawId, mPool.load(mContext, rawId, 1));
    }

    /**
     * 未载入或音效关闭时不播放
     */
    public synchronized void playSound(int rawId, boolean loop) {
        Integer soundId = mSounds.get(rawId);
        if (mEnabled && soundId != null) {
            // A loop count of -1 repeats until the stream is stopped; 0 plays the sound once.
            mPool.play(soundId, 1f, 1f, 1, loop ? -1 : 0, 1f);
        }
    }

    public synchronized void disableSound() {
        mEnabled = false;
        mPool.autoPause();
    }

    public synchronized void enableSound() {
        mEnabled = true;
    }
}
