/*
 * Plays the battery_full tone and posts a "Battery is Full" notification when the battery reaches
 * 100% while the service runs. It is started by BatteryFullReceiver and stopped by
 * ChargeDisconnectReceiver or when its preference is off. The per-instance checkVal flag limits
 * the alert to once per instance. When "chargeConnect" is on, the tone waits 3 seconds on the
 * Handler. onDestroy removes the receiver, any pending delayed start, and the player.
 */
package com.dradatix.quick.battery.charging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public class BatteryFullService extends Service {

    MediaPlayer mPlayer;
    SharedPreferences pref;
    /**
     * 0 until the alert fires, then 1. It is an instance field, so a newly started service can
     * alert again.
     */
    int checkVal = 0;
    Handler handler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver is registered in onCreate rather than here, so repeated startService calls
        // do not register it twice.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Because the broadcast is sticky, the current level arrives at once. A service started at
        // 100% therefore alerts immediately.
        registerReceiver(BatteryReceiver, intentFilter);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(BatteryReceiver);
        // Cancels a delayed start that is still waiting, so it cannot run against a player
        // released just below.
        handler.removeCallbacksAndMessages(null);
        // mPlayer stays null if the level never reached 100 during this instance.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }

    }

    private BroadcastReceiver BatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            if (level >= 100 && checkVal == 0) {
                // Created before the branch so the delayed Runnable starts this same player.
                mPlayer = MediaPlayer.create(context, R.raw.battery_full);
                boolean chargeChkStat = pref.getBoolean("chargeConnect", false);
                // The 3000 ms delay lets the charge-connect tone finish first. The handler uses the
                // main looper, where onReceive runs, and onDestroy cancels it.
                if (chargeChkStat) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.start();
                        }
                    }, 3000);
                } else {
                    mPlayer.start();
                }

                // The notification is posted at once, even when the tone itself is delayed.
                ShowNotification(context);
                // Later broadcasts at 100% keep arriving but no longer alert from this instance.
                checkVal = 1;
            }
        }
    };

    /**
     * Builds a notification that opens MainActivity when tapped, through a PendingIntent with
     * request code 0. It is posted with id 0, so a repeat replaces the earlier one.
     */
    public void ShowNotification(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(this);

        mNotification.setContentTitle("Alert !")
                .setContentText("Battery is Full,Plz Unplug ")
                .setSmallIcon(R.mipmap.appicon)
                .setContentIntent(pIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification.build();

        notificationManager.notify(0, mNotification.build());
    }
}
