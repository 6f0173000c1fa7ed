/*
 * Shows the help layout, unless the base onCreate has already started finishing the activity, in
 * which case nothing more is set up.
 */
package com.xz.lyzc.view2d.help;

import android.os.Bundle;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.main.BaseActivity;

/**
 * 帮助界面：两种操作方式与三种道具的说明
 */
public class Help extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.help);
    }
}
