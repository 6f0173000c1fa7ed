/*
 * Shows the about layout, unless the base onCreate has already started finishing the activity, in
 * which case nothing is set up.
 */
package com.xz.lyzc.view2d.about;

import android.os.Bundle;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.main.BaseActivity;

/**
 * 关于界面
 */
public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.about);
    }
}
