/*
 * Each subclass fixes its type at construction, and GameEntity stores components keyed by that
 * type.
 */
package com.belletra.f3d.entity;

/**
 * 实体组件基类，每个实体每种类型最多一个
 */
public abstract class Component {
    public static enum ComponentType {
        MOVE
    }

    private ComponentType mType;

    protected Component(ComponentType type) {
        mType = type;
    }

    public final ComponentType getType() {
        return mType;
    }
}
