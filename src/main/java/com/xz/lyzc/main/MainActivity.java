/*
 * Runs the game's main menu. onCreate does one-time per-process setup, starts background music,
 * and shows either the new-player gift panel or the start page. For month-card holders it also
 * shows a remaining-days notice and, after an hour away, a random item gift. Button handlers open
 * the other screens and set Init.Voice to true first, so onPause leaves the music playing while
 * the player moves within the app; onWindowFocusChanged clears the flag and restarts playback if
 * it stopped. Exiting goes through exitNotice, which either hands off to the payment SDK or ends
 * the process. Player state lives in static PlayerInfo fields and is persisted with Init.save.
 */
package com.xz.lyzc.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmedor.ys.egame.R;
import com.belletra.android.AndroidUtils;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.xz.lyzc.config.AppConfig;
import com.xz.lyzc.config.ExtConfig;
import com.xz.lyzc.constant.Constant;
import com.xz.lyzc.debug.DebugMenu;
import com.xz.lyzc.debug.MemProfilingWindow;
import com.xz.lyzc.exchange.Exchange;
import com.xz.lyzc.report.ReportHelper;
import com.xz.lyzc.thridparty.Fee;
import com.xz.lyzc.thridparty.report.Event;
import com.xz.lyzc.thridparty.report.Report;
import com.xz.lyzc.view2d.about.About;
import com.xz.lyzc.view2d.dialog.MyDialogGiftNotice;
import com.xz.lyzc.view2d.help.Help;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;
import com.xz.lyzc.view2d.selectcar.SelectCar;
import com.xz.lyzc.view2d.set.Set;
import com.xz.lyzc.view2d.store.Store;
import com.xz.lyzc.view2d.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 主界面活动
 */
public class MainActivity extends BaseActivity {
    private DebugMenu mDebugMenu;

    /**
     * Filled by giveGift under the keys item1, item2 and item3, with 0 for item kinds not given,
     * then passed to the gift notice dialog in showNormalGift.
     */
    HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();
    /**
     * 1 * 60 * 60 * 1000 is 3,600,000 ms, one hour; showNormalGift compares the time since the
     * last recorded login against it.
     */
    private static final long TIME_FOR_GIVING_GIFT = 1 * 60 * 60 * 1000;  // 为月卡用户提供登陆赠送礼物的时间
    public static boolean mProcessLive = false;
    /**
     * Static, so it survives the activity being recreated within the same process; initOnlyOnce
     * therefore runs once per process, not once per onCreate.
     */
    private static boolean mHasInited = false;
    private Exchange mExchange = null;

    private static final String MONTH_CARD_LEFT_DAYS_TEXT = "您订购的月卡礼包本月剩余天数：";
    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest whole number. Example:
     * 31 px at scale 1.5 gives 20.67 + 0.5 = 21.17, so 21.
     */
    public static int px2dip(float pxValue, final float scale) {
        return (int) (pxValue / scale + 0.5f);
    }

    public void about(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), About.class);
        startActivity(intent);
    }

    /**
     * Showing other games is left entirely to the payment SDK singleton.
     */
    public void moreGame(View view) {
        Fee.getSingleton().viewMoreGame();
    }

    @Override
    public void back(View view) {
    }

    public void begin(View view) {
            // The button is disabled during the switch to car selection and stays so while this
            // activity finishes; car selection's back opens a new menu.
            view.setEnabled(false);
            Init.Voice = true;
            Intent intent = new Intent(getApplicationContext(), SelectCar.class);
            startActivity(intent);
            finish();
            view.setEnabled(!isFinishing());
    }

    public void exchange(View v) {
        // Created lazily on first use and kept for the activity's life, so later taps reuse the
        // same Exchange.
        if (mExchange == null) {
            mExchange = new Exchange(this);
        }
        mExchange.show();
    }


    public void exit(View view) {
        exit();
    }

    @Override
    public void next(View view) {
    }

    public void help(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), Help.class);
        startActivity(intent);
    }

    public void newPlayer(View view) {
        // The flag is cleared first, so a second tap finds it false and does nothing.
        if (PlayerInfo.mNewPlayerGift) {
            PlayerInfo.mNewPlayerGift = false;
            Toast.makeText(this, "领取成功！", Toast.LENGTH_SHORT).show();

            // 切换到主界面
            View begin_page = findViewById(R.id.begin_page);
            // Swaps the panels the same way showNewPlayerGift does when the flag is false, so the
            // start page appears without recreating the activity.
            begin_page.setVisibility(View.VISIBLE);
            View playerGift = findViewById(R.id.new_player_layout);
            playerGift.setVisibility(View.GONE);
            
            // 保存游戏数据
            Init.save(MainActivity.this);
            // The mission is begun and completed back to back because claiming the gift is a
            // single step.
            Report.mission.onBegin("领取新手礼包");
            Report.mission.onCompleted("领取新手礼包");
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the menu directly; it takes the same exit path as the exit button.
        exit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus after a dialog or another screen restarts the track if it stopped.
        // Clearing Init.Voice means a later onPause, for example leaving the app, pauses the music
        // again.
        if (hasFocus) {
            if (PlayerInfo.isVoiceEnable) {
                AudioPlayer singleton = AudioPlayer.getSingleton();
                if (singleton.isPlaying() == false) {
                    singleton.start();
                }
                Init.Voice = false;
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void set(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), Set.class);
        startActivity(intent);
    }

    @Override
    public void store(View view) {
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), Store.class);
        startActivity(intent);
    }

    // -------------- override BaseActivity API --------------
    @Override
    protected boolean hasAppProcessDie() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 ends the process; every other result is forwarded to the payment SDK so
        // it can finish its own flow.
        if (requestCode == 1) {
            doExit();
        } else {
            Fee.getSingleton().onActivityResult(requestCode, resultCode, data);
        }

        WLog.d("MainActivity onActivityResult");
        WLog.d("requestCode:" + requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debug.startProfiling("MainActivity onCreate");

        // Set before anything else in onCreate and never cleared in this class.
        mProcessLive = true;
        super.onCreate(savedInstanceState);

        // 初始化一些全局变量
        if (mHasInited == false) {
            // Constants, config and the saved game are loaded only here, before initMusic, which
            // reads PlayerInfo.isVoiceEnable.
            initOnlyOnce();
            mHasInited = true;
        }
        initMusic();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 显示主界面
        setContentView(R.layout.main_activity);
        showNewPlayerGift();
        showNormalGift();
        playAnimationOfStoreButton();
        playAnimationOfStartGameButton();

        initReportParams();
        
        Debug.endProfiling("MainActivity onCreate");

    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Init.Voice is true only when a menu button has just opened another in-app screen; in
        // that case the music keeps playing across the switch.
        if (Init.Voice == false) {
            AudioPlayer.getSingleton().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The memory class is reported on every resume while the new-player gift is unclaimed, and
        // no longer once it has been claimed.
        if (PlayerInfo.mNewPlayerGift) {
            // 上报APP内存上限
            reportMemoryLimit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void addShortcutToDesktop() {
        AndroidUtils.addShortcutToDesktop(this, R.string.app_name, R.drawable.ic_launcher);
    }

    private void doExit() {
        // finish alone would leave the process alive; System.exit(0) ends it, so static state such
        // as mHasInited starts over on the next launch.
        finish();
        System.exit(0);
    }

    private void exit() {
        exitNotice();
    }

    // 退出时，弹出提示框
    private void exitNotice() {
        // Without a month card there is no reminder: the ESTORE payment SDK gets to run its own
        // exit, and any other SDK exits at once.
        if (!Fee.isHasMonthCard()) {
            if (AppConfig.FEE_SDK == Fee.PaySdkType.ESTORE) {
                Fee.getSingleton().onExit();
            } else {
                doExit();
            }
        } else {
            long lastLoginDate = PlayerInfo.mLastLoginDate;
            long nowDate = (new Date()).getTime();

            // Minutes since the last login, at most 60. Example: a login 20 minutes ago gives
            // 20, so the message says 40 minutes; after an hour or more it says 0.
            long minutes = Math.min(60, (nowDate - lastLoginDate) / 1000 / 60);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage((60 - minutes) + "分钟后再次登录即可获得一份神秘礼物哦！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Music is stopped, reporting paused and the game saved before the process is
                    // ended or handed to the SDK's exit.
                    AudioPlayer.getSingleton().destroy();
                    dialog.dismiss();
                    Report.base.onPause(MainActivity.this);
                    Init.save(getApplicationContext());
                    if (AppConfig.FEE_SDK == Fee.PaySdkType.ESTORE) {
                        Fee.getSingleton().onExit();
                    } else {
                        doExit();
                    }
                }
            });

            Dialog d = builder.create();
            // Not cancelable, so back cannot dismiss it; the only way out is the button, which
            // always exits.
            d.setCancelable(false);
            d.show();
        }
    }

    /*
   * 登陆时给予月卡用户随机物品
   */
  private void giveGift()
  {
      Random random = new Random();
      // Picks gift type 1, 2 or 3 with equal chance; the types give one, two or three item kinds
      // respectively.
      int giftType = random.nextInt(3)+1;
      int itemNum_1,itemNum_2,itemNum_3;
      switch (giftType)
      {
      // 礼物类型1
          case 1:
              // Type 1 gives 1 to 5 speed-up items only.
              itemNum_1 = random.nextInt(5)+1;
              PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()+itemNum_1);
              randomGiftHashMap.put("item1", itemNum_1);
              randomGiftHashMap.put("item2", 0);
              randomGiftHashMap.put("item3", 0);
              break;
        // 礼物类型2
          case 2:
              itemNum_1 = random.nextInt(5)+1;
              // Math.max keeps the bound at least 1, because nextInt rejects 0 when itemNum_1 is
              // 5. Example: itemNum_1 = 2 gives nextInt(3) + 1, so 1 to 3 missiles.
              itemNum_2 = random.nextInt(Math.max(1,5-itemNum_1))+1;
              PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()+itemNum_1);
              PlayerInfo.setItemMissile(PlayerInfo.getItemMissile()+itemNum_2);
              randomGiftHashMap.put("item1", itemNum_1);
              randomGiftHashMap.put("item2", itemNum_2);
              randomGiftHashMap.put("item3", 0);
              Log.i("msg","get item1, nume=="+itemNum_1);
              Log.i("msg", "get item2, nume=="+itemNum_2);
              break;
          // 礼物类型3
          case 3:
              itemNum_1 = random.nextInt(3)+1;
              // Type 3 keeps each bound positive: itemNum_1 is at most 3, so 5 - itemNum_1 - 1 is
              // at least 1, and itemNum_3 is chosen so the total is at most 5. Example: 1 and 2
              // leave nextInt(2) + 1, so 1 or 2 mines.
              itemNum_2 = random.nextInt(5-itemNum_1-1)+1;
              itemNum_3 = random.nextInt(5-itemNum_2-itemNum_1)+1;
              PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()+itemNum_1);
              PlayerInfo.setItemMissile(PlayerInfo.getItemMissile()+itemNum_2);
              PlayerInfo.setItemMine(PlayerInfo.getItemMine()+itemNum_3);
              randomGiftHashMap.put("item1", itemNum_1);
              randomGiftHashMap.put("item2", itemNum_2);
              randomGiftHashMap.put("item3", itemNum_3);
              break;
          default :
              throw new RuntimeException("随机数错误！");
      }            
  }

    private void initMusic() {
        // 初始化音乐
        AudioPlayer.createSingleton(getApplicationContext());
        SoundPlayer.createSingleton(getApplicationContext());
        SoundPlayer singleton = SoundPlayer.getSingleton();
        // The sound is added only if absent, because this runs on every onCreate while the
        // SoundPlayer may already hold it.
        if (singleton.hasSound(R.raw.scroller_2d) == false) {
            singleton.addSound(R.raw.scroller_2d);
        }

        // With the GAME_BASE SDK, the SDK's music setting overrides the saved choice and is saved
        // right away.
        if (AppConfig.FEE_SDK == Fee.PaySdkType.GAME_BASE) {
            PlayerInfo.isVoiceEnable = Fee.getSingleton().isMusicEnabled();
            Init.save(getApplicationContext());
        }
        if (PlayerInfo.isVoiceEnable) {
            AudioPlayer audioPlayer = AudioPlayer.getSingleton();
            // If the track is already playing, for example when returning from another screen, it
            // is not restarted.
            if (audioPlayer.isPlaying() == false) {
                audioPlayer.play(R.raw.game_2d, true);
            }
        } else {
            // Both music and sound effects are turned off when voice is disabled.
            AudioPlayer.getSingleton().disable();
            SoundPlayer.getSingleton().disableSound();
        }
    }

    private void initOnlyOnce() {
        WLog.d("init only once");

        // 只被调用一次，只在这里修改参数
        Constant.init(getApplicationContext());
        ExtConfig.init(getApplicationContext());

        // Checked before Init.load, by whether the save file Init.FILE_NAME exists; only then is a
        // desktop shortcut added.
        if (isNewPlayer()) {
            WLog.d("new player");
            addShortcutToDesktop();
        }
        Init.load(this);
        if (AppConfig.ENABLE_DEBUG_WINDOW) {
            MemProfilingWindow.enable(this, MemProfilingWindow.class);
        }
    }
    
    private void initReportParams() {
        // Copies the player flags into ReportHelper only when they are true; it never sets them
        // back to false.
        if (PlayerInfo.mNewPlayerGift) {
            ReportHelper.isNewPlayer = true;
        }
        if (PlayerInfo.Guide) {
            ReportHelper.isFirstRace = true;
        }
    }

    private boolean isNewPlayer() {
        boolean ret = false;
        // A missing save file is taken to mean a first launch.
        if (Util.isFileExist(Init.FILE_NAME, this) == false) {
            ret = true;
        }
        return ret;
    }

    private void playAnimationOfStartGameButton() {
        ImageView begin_left_out = (ImageView) findViewById(R.id.main_begin_left_out);
        ImageView begin_left_inter = (ImageView) findViewById(R.id.main_begin_left_inter);
        ImageView begin_right_out = (ImageView) findViewById(R.id.main_begin_right_out);
        ImageView begin_right_inter = (ImageView) findViewById(R.id.main_begin_right_inter);
        Animation anim_begin_inter = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_main_begin_inter);
        Animation anim_begin_out = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_main_begin_out);
        // Each loaded Animation is shared by two views, so each pair moves in step: left inner
        // with right outer, and left outer with right inner.
        begin_left_inter.startAnimation(anim_begin_inter);
        begin_left_out.setAnimation(anim_begin_out);
        begin_right_inter.startAnimation(anim_begin_out);

        begin_right_out.setAnimation(anim_begin_inter);
    }

    private void playAnimationOfStoreButton() {
    }

    private void recordLoginDate() {
        // Stores the current time in ms and saves at once, so the timestamp survives a process
        // exit.
        PlayerInfo.mLastLoginDate = (new Date()).getTime();
        Init.save(this);
    }

    /**
     * 上报APP内存上限
     */
    private void reportMemoryLimit() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getMemoryClass gives the per-app heap limit in megabytes; it is sent as the value of a
        // distribution event.
        int limit = am.getMemoryClass();
        String id = "APP内存上限";
        Map<String, Object> desc = Event.create("分布", "" + limit);
        Report.event.onEvent(getApplicationContext(), id, desc);
    }
    
    /*
     * 显示首次登陆赠送礼物
     */
    private void showNewPlayerGift() {
        View begin_page = findViewById(R.id.begin_page);
        View playerGift = findViewById(R.id.new_player_layout);
        // Exactly one of the two panels is visible: the gift panel while the new-player gift is
        // unclaimed, otherwise the start page.
        if (PlayerInfo.mNewPlayerGift) {
            playerGift.setVisibility(View.VISIBLE);
            begin_page.setVisibility(View.GONE);
        } else {
            playerGift.setVisibility(View.GONE);
            begin_page.setVisibility(View.VISIBLE);
        }
    }

    public static String getMonthCardLeftTimeStr() 
    {
        // Whole days since the card started, rounded down by integer division. Example: 3.5 days
        // ago gives 3, so the text shows 30 - 3 = 27.
        long days = (System.currentTimeMillis() - Fee.getMonthStartTime()) / 1000 / 60 / 60 / 24;
        long lefttime = 30 - days;
        return MONTH_CARD_LEFT_DAYS_TEXT + lefttime;
    }

    /**
    * 显示月卡礼包
    */
    private void showNormalGift() 
    {
        if (Fee.isHasMonthCard()) 
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getMonthCardLeftTimeStr())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("OK", null);
            // The remaining-days notice is shown on every onCreate while the card is held, before
            // any gift check.
            builder.show();

            long lastLoginDate = PlayerInfo.mLastLoginDate;
            long nowDate = (new Date()).getTime();
            // 首次登录时记录登录时间
            if (lastLoginDate == 0) {
                lastLoginDate = nowDate;
                PlayerInfo.mLastLoginDate = nowDate;
                recordLoginDate();
            }
            if (nowDate - lastLoginDate >= TIME_FOR_GIVING_GIFT) {
                // giveGift must run before the dialog is built, because the builder receives
                // randomGiftHashMap filled by this call. Recording the login restarts the one-hour
                // wait.
                giveGift();
                recordLoginDate();
                MyDialogGiftNotice.Builder giftBuilder = new MyDialogGiftNotice.Builder(this, randomGiftHashMap);
                giftBuilder.setGiftGetButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The items were already added by giveGift, so the button only confirms
                        // the gift with a toast.
                        Toast.makeText(getApplicationContext(), "领取成功！", Toast.LENGTH_SHORT).show();
                    }
                });
                giftBuilder.create().show();
            }
        }
    }
}
