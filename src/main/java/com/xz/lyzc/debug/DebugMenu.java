package com.xz.lyzc.debug;

/**
 * 调试菜单（本版本不使用）
 */
public class DebugMenu {
}
