/*
 * Speed buff that raises the max speed of the entity's MOVE component for its duration and lowers
 * it again afterwards. Rate, bonus and duration are static, so every instance shares them.
 */
package com.xz.lyzc.car;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class BuffSpeed extends Buff {

    public static float BUFFED_SPEED_UP_VALUE = 0f;
    
    public static float BUFFED_SPEED_UP_RATE = 0f;
    
    public static long BUFF_CONTINUE_TIME = 0;
    
    private float mBackedUpMaxSpeed;
    
    BuffSpeed(BuffType type) {
        super(type);
    }

    @Override
    protected void onStart(GameEntity who) {
        super.onStart(who);
        ComMove comMove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
        mBackedUpMaxSpeed = comMove.getMaxSpeed();
        // The new max is old max × rate + value, and the current speed jumps to it. For example,
        // 10 with rate 1.5 and value 2 gives 17. The old max is kept for onStop.
        comMove.setMaxSpeed(comMove.getMaxSpeed() * BUFFED_SPEED_UP_RATE + BUFFED_SPEED_UP_VALUE);
        comMove.setSpeed(comMove.getMaxSpeed());
    }
    
    @Override
    protected void onStop(GameEntity who) {
        super.onStop(who);
        ComMove comMove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
        // The saved max is restored only when it is below the current max, so a max lowered
        // elsewhere in the meantime is kept.
        if (mBackedUpMaxSpeed < comMove.maxSpeed) {
            comMove.setMaxSpeed(mBackedUpMaxSpeed);
        }
        WLog.d("buffspeed on stop");
    }

    @Override
    public long getFullContinueTime() {
        return BUFF_CONTINUE_TIME;
    }

}
