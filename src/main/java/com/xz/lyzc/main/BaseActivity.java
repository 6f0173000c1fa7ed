/*
 * Base activity for the screens: onCreate sends a screen restored in a new process back to
 * MainActivity and finishes it, otherwise it creates the Fee singleton and points it at this
 * activity, and onResume points it there again. back, next and store are view click handlers
 * shared by subclasses.
 */
package com.xz.lyzc.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.lyzc.thridparty.Fee;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.store.Store;

/**
 * 所有界面的基类。进程被回收后恢复的界面没有游戏数据，会回到主界面并关闭自己，
 * 子类在 super.onCreate 之后用 isFinishing() 判断是否继续初始化。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasAppProcessDie()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP reuses a MainActivity already in the task and closes the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Returning here skips Fee setup for a dying screen; onResume checks isFinishing so it
            // does not touch Fee either.
            return;
        }
        Fee.createSingleton(this);
        Fee.getSingleton().setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 计费对话框显示在当前界面上
        if (!isFinishing()) {
            Fee.getSingleton().setContext(this);
        }
    }

    /** 返回：关闭当前界面 */
    public void back(View view) {
        finish();
    }

    /** 下一步，由子类实现 */
    public void next(View view) {
    }

    /** 打开商店 */
    public void store(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), Store.class);
        startActivity(intent);
    }

    /** MainActivity 启动时置 mProcessLive，进程被回收后它回到 false */
    protected boolean hasAppProcessDie() {
        return !MainActivity.mProcessLive;
    }
}
