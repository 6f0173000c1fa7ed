/*
 * Movement component holding a current and a maximum speed; its constructor registers it under the
 * MOVE type, so an entity keeps at most one.
 */
package com.belletra.f3d.entity;

/**
 * 移动组件：当前速度与最大速度
 */
public class ComMove extends Component {
    public float maxSpeed;

    public float speed;

    public ComMove() {
        super(ComponentType.MOVE);
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
