/*
 * Stores an entity's components in an EnumMap keyed by component type, so each type holds at most
 * one component and getComponent is a direct lookup.
 */
package com.belletra.f3d.entity;

import java.util.EnumMap;

/**
 * 游戏实体，由组件组成
 */
public class GameEntity {
    private EnumMap<Component.ComponentType, Component> mComponents =
            new EnumMap<Component.ComponentType, Component>(Component.ComponentType.class);

    /**
     * 同类型的组件会被替换
     */
    public void addComponent(Component c) {
        mComponents.put(c.getType(), c);
    }

    /**
     * 没有该类型组件时返回null
     */
    public Component getComponent(Component.ComponentType type) {
        return mComponents.get(type);
    }
}
