/*
 * Splash screen that shows a full-screen background image, stores the device id and the model in
 * static fields, and decides when HelloActivity opens. onCreate starts CheckVersionThread with
 * this activity's handler and schedules the welcome screen after 2000 ms. Message 100 on the
 * handler replaces that start with an upgrade question, and message 101 replaces it with a shorter
 * 1500 ms start. Every path finishes this activity after starting the next one.
 */
package com.bravanor.zennerio.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.Download;
import com.zennerio.newbingdiankong.activity.HelloActivity;
import com.zennerio.newbingdiankong.util.CheckVersionThread;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

public class Loading extends Activity
{
  final String TAG = "Loading";
  /**
   * Static so other screens can read it after this activity finishes. It stays "" until onCreate
   * runs.
   */
  public static String deviceId = "";
  public static String xinghao = "";
  /**
   * Created together with the activity on the main thread, so handleMessage runs on the main
   * looper and can show dialogs and start activities directly.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
        case 100:
        // The question takes the place of the timed start of the welcome screen; 取消 goes on to it.
        Loading.this.handler.removeCallbacksAndMessages(null);
        DialogUtil.AlertDialog(Loading.this, "", "示例应用有更新，是否升级", "确定", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              // 确定 opens Download with a slide-in and closes this screen, so HelloActivity is
              // never opened on this path.
              StartActivityUtil.startActivityFromRight(Loading.this, Download.class);
              Loading.this.finish();
            }
          }
          , "取消", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              Loading.this.startActivity(new Intent(Loading.this, HelloActivity.class));
              Loading.this.finish();
            }
          });

          break;
        case 101:
          // This start takes the place of the timed one, so the welcome screen opens once.
          Loading.this.handler.removeCallbacksAndMessages(null);
          Loading.this.handler.postDelayed(new Runnable()
          {
            public void run()
            {
              Loading.this.startActivity(new Intent(Loading.this, HelloActivity.class));
              // Uses the same fade pair as the timed start in onCreate.
              Loading.this.overridePendingTransition(R.anim.hunalpha, R.anim.zeroalpha);
              Loading.this.finish();
            }
          }
          , 1500L);
          break;
        default:
      }
    }
  };

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A bare ImageButton serves as the whole content view, only to show the background drawable.
    ImageButton ibtn = new ImageButton(this);
    ibtn.setBackgroundResource(R.drawable.loginbg);
    setContentView(ibtn);
    TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    deviceId = tm.getDeviceId();
    xinghao = Build.MODEL;

    startVersionCheck();

    // Fallback start: it runs unless message 100 or 101 is handled first and clears it with
    // removeCallbacksAndMessages.
    this.handler.postDelayed(new Runnable()
    {
      public void run()
      {
        Loading.this.startActivity(new Intent(Loading.this, HelloActivity.class));
        Loading.this.overridePendingTransition(R.anim.hunalpha, R.anim.zeroalpha);
        Loading.this.finish();
      }
    }
    , 2000L);
  }

  private void startVersionCheck()
  {
    // The thread gets only the handler, which is the channel back to this activity for messages
    // 100 and 101.
    new CheckVersionThread(this.handler).start();
  }
}
