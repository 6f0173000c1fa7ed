/*
 * Toggles the saved sound flag and applies it at once to the music and the sound effects, then
 * updates the button image to match. Each toggle is written to the player file right away through
 * Init.save.
 */
package com.xz.lyzc.view2d.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.elmedor.ys.egame.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.xz.lyzc.main.BaseActivity;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

/**
 * 设置界面：声音开关
 */
public class Set extends BaseActivity {
    private ImageButton mVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.set);
        mVoice = (ImageButton) findViewById(R.id.set_voice);
        showVoice();
    }

    /** 切换声音开关并保存，音乐和音效随之开关 */
    public void voice(View view) {
        PlayerInfo.isVoiceEnable = !PlayerInfo.isVoiceEnable;
        Init.save(this);
        AudioPlayer audioPlayer = AudioPlayer.getSingleton();
        if (PlayerInfo.isVoiceEnable) {
            audioPlayer.enable();
            SoundPlayer.getSingleton().enableSound();
            // Turning sound on also starts the menu track in a loop; turning it off starts
            // nothing.
            audioPlayer.play(R.raw.game_2d, true);
        } else {
            audioPlayer.disable();
            SoundPlayer.getSingleton().disableSound();
        }
        showVoice();
    }

    private void showVoice() {
        // Called from onCreate and after each toggle, so the icon matches the stored flag.
        mVoice.setImageResource(PlayerInfo.isVoiceEnable ? R.drawable.set_voice_on : R.drawable.set_voice_off);
    }
}
