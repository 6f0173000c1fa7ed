package com.xz.lyzc.config;

import com.xz.lyzc.thridparty.Fee;

/**
 * 打包配置
 */
public final class AppConfig {
    /** 计费SDK：天翼空间版本 */
    public static final Fee.PaySdkType FEE_SDK = Fee.PaySdkType.ESTORE;

    /** 是否计费（关闭时为测试版本，不扣话费） */
    public static final boolean ENABLE_FEE = true;

    /** 是否显示内存监控窗口 */
    public static final boolean ENABLE_DEBUG_WINDOW = false;
}
