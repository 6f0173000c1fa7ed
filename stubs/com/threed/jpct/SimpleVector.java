package com.threed.jpct;

/**
 * Stand-in for jPCT's SimpleVector (the 3D engine library is not available here): a plain
 * 3-component float vector with the members this project uses.
 */
public class SimpleVector {
    public float x;
    public float y;
    public float z;

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
