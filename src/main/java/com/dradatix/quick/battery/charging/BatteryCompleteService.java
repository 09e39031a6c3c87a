/*
 * Alerts the user once the battery reaches full charge, then stops itself. onCreate registers a
 * receiver for the sticky ACTION_BATTERY_CHANGED broadcast. At a level of 100 or more, the
 * receiver posts a notification if "BatteryfullReminder" is on and plays the full_charge tone if
 * "chargecomplete" is on. The static chk flag lets that tone play at most once per process. The
 * tone waits 1.5 seconds when the charge-connect tone may still be playing.
 */
package com.dradatix.quick.battery.charging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class BatteryCompleteService extends Service {
    SharedPreferences Pref;
    SharedPreferences.Editor editor;
    IntentFilter intentFilter;
    /**
     * 0 means the full-charge tone has not been started yet. It is set to 2 right after the tone
     * starts or is scheduled, and nothing here resets it. Being static, it keeps its value across
     * service restarts in the same process.
     */
    public static int chk = 0;
    /**
     * Static and reassigned on every broadcast and in displayNotificationOne, so it always holds
     * the manager from the latest context.
     */
    public static NotificationManager myNotificationManager;

    public BatteryCompleteService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = Pref.edit();
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once. onReceive therefore checks the level immediately instead of waiting for the next
        // change.
        registerReceiver(batteryChangedReceiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        // Drops the registration made in onCreate so the receiver does not outlive the service.
        unregisterReceiver(batteryChangedReceiver);
    }

    /**
     * Each MediaPlayer is released as soon as it finishes. The same listener serves both the
     * immediate and the delayed playback paths.
     */
    private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        private float batteryLevel = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing extra gives -1, which fails the full-charge check below.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Below 100 nothing happens and the service keeps running, waiting for the next
            // battery broadcast.
            if (level >= 100) {

                boolean batteryfullReminder = Pref.getBoolean("BatteryfullReminder", false);
                if (batteryfullReminder) {
                    displayNotificationOne(context);
                }

                boolean chargecompletetone = Pref.getBoolean("chargecomplete", false);
                if (chargecompletetone && chk == 0) {
                    boolean plugIn = Pref.getBoolean("chargeConnect", false);
                    // With the charge-connect tone disabled, nothing else is expected to be
                    // playing, so the tone starts immediately.
                    if (!plugIn) {
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.full_charge);
                        mp.setOnCompletionListener(releaseWhenDone);
                        mp.start();
                    } else {
                        // Delay so the charge-connect tone can finish first
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(1500);
                                    MediaPlayer mp = MediaPlayer.create(context, R.raw.full_charge);
                                    mp.setOnCompletionListener(releaseWhenDone);
                                    mp.start();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    }

                    // Set before the delayed thread actually plays, so a broadcast arriving during
                    // the 1.5-second wait cannot schedule a second tone.
                    chk = 2;


                }
                // Runs on the first reading of 100 or more, whether or not any alert was enabled.
                // One start of the service therefore handles only one full-charge event.
                BatteryCompleteService.this.stopSelf();
            }
        }

    };

    /**
     * Posts a legacy Notification whose body is the custom batterycomletenotifi RemoteViews
     * layout. Any exception is printed and swallowed, so a failure here does not stop the tone
     * logic in onReceive.
     */
    protected void displayNotificationOne(Context context) {
        try {
            int icon = R.mipmap.appicon;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon,
                    getString(R.string.chargingcompletenotifireminder), when);


            myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.batterycomletenotifi);


            notification.contentView = remoteView;
            // Id 2 differs from the id 0 used by BatteryFullService, so both notifications can be
            // shown together. Reposting id 2 replaces the earlier one instead of adding another.
            myNotificationManager.notify(2, notification);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
