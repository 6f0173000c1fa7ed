package com.xz.lyzc.thridparty;

/**
 * 金币购买的回调，由 Fee.payWithGold 使用
 */
public abstract class PayResultGold {

    /** 购买成功（由实现方扣除金币） */
    public abstract void paySuccess();

    /** 金币是否足够 */
    public abstract boolean hasEnoughGold();
}
