/*
 * On its broadcast, reads the default shared preferences and starts each charging feature the user
 * enabled. The steps are independent and run in order: turn power saving on, start
 * BatteryCompleteService, open MainActivity, play the charge_connect tone, start or stop
 * BatteryFullService, and start BatterychargeconService. The "chargeConnect" tone played here is
 * why the other services delay their own tones.
 */
package com.dradatix.quick.battery.charging;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public class BatteryFullReceiver extends BroadcastReceiver {

    private BluetoothAdapter bluetoothStatus;
    private MediaPlayer mPlayer;
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    @Override
    public void onReceive(Context context, Intent intent) {

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        int SaverMode = pref.getInt("PowerSaverModeOn", 0);
        // A PowerSaverModeOn value of 1 enables the feature. The Utills.modeStateCheck flag keeps
        // PowersavingModeOn from being applied again while already recorded as on.
        if (SaverMode == 1) {
            boolean modeVal = pref.getBoolean(Utills.modeStateCheck, false);
            if (modeVal == false) {
                Utills.PowersavingModeOn(context);
            }

        }


        boolean chargecompletetone = pref.getBoolean("chargecomplete", false);
        boolean batteryfullReminder = pref.getBoolean("BatteryfullReminder", false);
        // One service handles both features and re-checks each preference itself, so it is started
        // when either is enabled.
        if (chargecompletetone || batteryfullReminder) {
            context.startService(new Intent(context, BatteryCompleteService.class));
        }


        boolean openappConnect = pref.getBoolean("openAppAtChargeConnect", false);
        if (openappConnect) {
            Splash.stateCheck = 1;
            Intent openappIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            openappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openappIntent);

        }

        boolean chargeChkStat = pref.getBoolean("chargeConnect", false);
        if (chargeChkStat) {
            // The completion listener releases the player, so the mPlayer field serves only as a
            // reference during this call.
            mPlayer = MediaPlayer.create(context, R.raw.charge_connect);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mPlayer.start();
        }


        boolean batteryfull = pref.getBoolean("batteryfull", false);
        // The else branch stops a BatteryFullService left running from an earlier broadcast once
        // the preference has been turned off.
        if (batteryfull) {
            context.startService(new Intent(context, BatteryFullService.class));
        } else {
            context.stopService(new Intent(context, BatteryFullService.class));
        }


        boolean chargeconnectToast = pref.getBoolean("showchargetoast", false);
        if (chargeconnectToast) {
            context.startService(new Intent(context, BatterychargeconService.class));
        }


    }
}
