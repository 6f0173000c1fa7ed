/*
 * Shows the top speed of car entry 0 and lets the player start a race or go back to the main menu.
 * Both next and back set Init.Voice before starting the next activity, then finish this one so
 * that this screen does not stay behind it.
 */
package com.xz.lyzc.view2d.selectcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.car.CarAttribute;
import com.xz.lyzc.car.CarData;
import com.xz.lyzc.main.BaseActivity;
import com.xz.lyzc.main.MainActivity;
import com.xz.lyzc.main.RaceActivity;
import com.xz.lyzc.view2d.init2d.Init;

/**
 * 选车界面：显示免费赛车，开始比赛
 */
public class SelectCar extends BaseActivity {
    /** 免费赛车（保时捷）在车辆表中的序号 */
    private static final int FREE_CAR = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.select_car);
        CarAttribute car = CarData.getCarAttributeClone(FREE_CAR);
        // For example, a maxSpeed of 250 shows 62, because the quarter (62.5) is truncated toward
        // zero.
        TextView info = (TextView) findViewById(R.id.selectcar_info);
        // 与比赛中的速度表一致（显示速度的四分之一）
        info.setText("最高速度：" + (int) (car.maxSpeed * 0.25));
    }

    @Override
    public void next(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
        startActivity(intent);
        finish();
    }

    /** MainActivity 在开始游戏时已关闭，返回时重新打开它 */
    @Override
    public void back(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key acts like the back button and reopens the main menu, rather than
        // just closing this screen.
        back(null);
    }
}
