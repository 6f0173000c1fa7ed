/*
 * Holds one car's physics values, model, texture and position, plus the values used once the car
 * is enhanced.
 */
package com.xz.lyzc.car;

import com.threed.jpct.SimpleVector;

/**
 * 汽车物理参数、位置、状态信息
 * 
 */
public class CarAttribute {

    public float acc;

    public float enAcc;//增强后加速度

    public float enRotation;//增强后转向速率

    public float enSpeed;//增强后最大速度

    public boolean isEnChanced;//是否增强

    public String model;

    public float maxRotationSpeed;

    public float maxSpeed;

    public SimpleVector position;

    public String texture;

    public float triggerRate;

    /**
     * Parameter order differs from field order: rotationSensity is stored in maxRotationSpeed, and
     * the enhanced values follow isEnchanced.
     */
    public CarAttribute(
            String model,
            String texture,
            float maxSpeed,
            float acc,
            float rotationSensity,
            SimpleVector position,
            boolean isEnchanced,
            float enAcc,
            float enRotation,
            float enSpeed,
            float triggerRate) {
        this.maxSpeed = maxSpeed;
        this.acc = acc;
        this.position = position;
        this.maxRotationSpeed = rotationSensity;
        this.isEnChanced = isEnchanced;
        this.model = model;
        this.texture = texture;
        this.enAcc = enAcc;
        this.enRotation = enRotation;
        this.enSpeed = enSpeed;
        this.triggerRate = triggerRate;
    }

    /**
     * Copies field by field. position stays the same SimpleVector object, so changing one copy's
     * vector changes the other's.
     */
    public CarAttribute(CarAttribute ca) {
        maxSpeed = ca.maxSpeed;
        acc = ca.acc;
        position = ca.position;
        maxRotationSpeed = ca.maxRotationSpeed;
        isEnChanced = ca.isEnChanced;
        model = ca.model;
        texture = ca.texture;
        enAcc = ca.enAcc;
        enRotation = ca.enRotation;
        enSpeed = ca.enSpeed;
        triggerRate = ca.triggerRate;
    }

}
