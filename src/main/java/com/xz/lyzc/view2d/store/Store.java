/*
 * Sells items and gold for money through the Fee singleton. Each buy button's tag names a pay
 * point; on success, the matching PlayerInfo count grows by that pay point's amount, the data is
 * saved, and the counts on screen are refreshed. A failure falls back to PayResult's default
 * toast.
 */
package com.xz.lyzc.view2d.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.main.BaseActivity;
import com.xz.lyzc.thridparty.Fee;
import com.xz.lyzc.thridparty.Fee.PayItem;
import com.xz.lyzc.thridparty.PayResult;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

/**
 * 商店：用人民币购买道具和金币
 */
public class Store extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.store);
        showPlayerInfo();
    }

    /** 购买按钮的 tag 是计费点的键值：SpeedUp、Missile、Mine、Gold */
    public void buy(View view) {
        final String key = (String) view.getTag();
        // The callback may arrive on another thread, so only the text refresh is moved to the UI
        // thread; the player data is changed on whatever thread makes the callback.
        Fee.getSingleton().pay(key, new PayResult() {
            @Override
            public void paySuccess() {
                PayItem item = Fee.getSingleton().getPayItem(key);
                // Gold adds giveGold while each item adds buyNum; an unknown tag changes nothing
                // but is still saved.
                if (key.equals("Gold")) {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
                } else if (key.equals("SpeedUp")) {
                    PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + item.buyNum);
                } else if (key.equals("Missile")) {
                    PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + item.buyNum);
                } else if (key.equals("Mine")) {
                    PlayerInfo.setItemMine(PlayerInfo.getItemMine() + item.buyNum);
                }
                Init.save(Store.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlayerInfo();
                    }
                });
            }
        });
    }

    private void showPlayerInfo() {
        ((TextView) findViewById(R.id.store_gold)).setText("金币：" + PlayerInfo.getMoney());
        ((TextView) findViewById(R.id.store_speedup_num)).setText("氮气加速：" + PlayerInfo.getItemSpeedUp());
        ((TextView) findViewById(R.id.store_missile_num)).setText("流星飞弹：" + PlayerInfo.getItemMissile());
        ((TextView) findViewById(R.id.store_mine_num)).setText("霹雳暴雷：" + PlayerInfo.getItemMine());
    }
}
