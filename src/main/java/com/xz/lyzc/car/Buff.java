/*
 * Base for timed effects on a game entity. create builds the subclass for a type, and start sets
 * the remaining time to the full duration and calls onStart. update counts down by elapsed
 * milliseconds and calls stop at zero, and stop clears the state and calls onStop. reAdded extends
 * a running buff by one full duration instead of restarting it.
 */
package com.xz.lyzc.car;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.GameEntity;

/**
 * buff基类 buff
 * 
 */
public abstract class Buff {

    public static enum BuffType {
        SPEED
    }

    /**
     * Only SPEED exists, so default is reached by no non-null type. A null type throws in the
     * switch itself.
     */
    public static Buff create(BuffType type) {
        switch (type) {
            case SPEED:
                return new BuffSpeed(type);
            default:
                throw new RuntimeException("不支持的Buffer类型：" + type);
        }
    }

    private boolean mIsStart;

    private long mRemanentTime;

    private BuffType mType;

    Buff(BuffType type) {
        mType = type;
    }

    public final BuffType getBufferType() {
        return mType;
    }

    /**
     * 获取Buffer完整持续时间（毫秒）
     * 
     * @return
     */
    public abstract long getFullContinueTime();

    /**
     * 获取剩余时间（毫秒）
     * 
     * @return
     */
    public final long getRemanentTime() {
        return mRemanentTime;
    }

    public final boolean isStart() {
        return mIsStart;
    }

    /**
     * 重新加入，剩余时间延长一个完整持续时间
     */
    public void reAdded() {
        WLog.d("buffer " + getBufferType() + " reAdded!");
        // Example: 1000 ms left with a 3000 ms duration leaves 4000 ms. The started flag is not
        // touched.
        mRemanentTime += getFullContinueTime();
    }

    public final void setRemanentTime(long time) {
        mRemanentTime = time;
    }

    public final void start(GameEntity who) {
        mIsStart = true;
        mRemanentTime = getFullContinueTime();
        onStart(who);
    }

    public final void stop(GameEntity who) {
        mIsStart = false;
        mRemanentTime = 0;
        onStop(who);
    }

    /**
     * 更新buffer时间
     * 
     * @param delta 毫秒
     */
    public void update(GameEntity who, long delta) {
        // The time stays frozen before start and after stop. Example: 300 ms left and a delta of
        // 500 gives -200, which is clamped to 0, so stop runs once and later updates are skipped.
        if (mIsStart) {
            mRemanentTime -= delta;
            if (mRemanentTime < 0) {
                mRemanentTime = 0;
            }
            if (mRemanentTime <= 0) {
                stop(who);
            }
        }
    }
    
    protected void onStart(GameEntity who) {}
    
    protected void onStop(GameEntity who) {}
}
