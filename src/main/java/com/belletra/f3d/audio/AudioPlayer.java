/*
 * Keeps one MediaPlayer for background music behind a process-wide singleton; createSingleton must
 * run before getSingleton, which throws otherwise. play replaces the track and remembers its id
 * and loop flag, so start can reopen that track after destroy, while pause keeps the player for a
 * later start. The enabled flag gates only opening and starting: a track chosen while disabled
 * begins on the first start after enable. Every public instance method locks the instance, and so
 * does the completion callback.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 背景音乐，同一时间只有一个播放器
 */
public class AudioPlayer {
    private static AudioPlayer sSingleton;

    private Context mContext;
    private MediaPlayer mPlayer;
    /** 当前曲目（raw资源id），0表示没有 */
    private int mRawId;
    private boolean mLoop;
    private boolean mPlaying;
    private boolean mEnabled = true;

    private AudioPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 已有单例时保留它，音乐不会重新开始
     */
    public static synchronized void createSingleton(Context context) {
        if (sSingleton == null) {
            sSingleton = new AudioPlayer(context);
        }
    }

    public static AudioPlayer getSingleton() {
        if (sSingleton == null) {
            throw new RuntimeException("should call AudioPlayer.createSingleton() first!");
        }
        return sSingleton;
    }

    /**
     * 切换到指定曲目并播放；禁用时只记下曲目
     */
    public synchronized void play(int rawId, boolean loop) {
        // Releases the old player before anything else, so switching tracks never leaves two
        // players open.
        release();
        mRawId = rawId;
        mLoop = loop;
        if (mEnabled) {
            open();
        }
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    /**
     * 继续播放当前曲目
     */
    public synchronized void start() {
        if (!mEnabled || mRawId == 0 || mPlaying) {
            return;
        }
        // A null player follows destroy, a play while disabled or a failed create; open builds a
        // new player, so the track starts again from its beginning.
        if (mPlayer == null) {
            open();
        } else {
            mPlayer.start();
            mPlaying = true;
        }
    }

    public synchronized void pause() {
        if (mPlayer != null && mPlaying) {
            mPlayer.pause();
        }
        mPlaying = false;
    }

    /**
     * 关闭音乐，之后的play/start都不出声
     */
    public synchronized void disable() {
        pause();
        mEnabled = false;
    }

    public synchronized void enable() {
        mEnabled = true;
    }

    /**
     * 释放播放器，单例保留
     */
    public synchronized void destroy() {
        release();
    }

    private void open() {
        mPlayer = MediaPlayer.create(mContext, mRawId);
        if (mPlayer != null) {
            mPlayer.setLooping(mLoop);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (AudioPlayer.this) {
                        // Ignores completions from a player that has since been replaced, so a
                        // finished old track cannot clear the flag of the new one.
                        if (mp == mPlayer) {
                            mPlaying = false;
                        }
                    }
                }
            });
            mPlayer.start();
        }
        mPlaying = true;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlaying = false;
    }
}
