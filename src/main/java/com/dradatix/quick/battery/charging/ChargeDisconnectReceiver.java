/*
 * On its broadcast, stops BatteryFullService, then switches power saving off. Power saving is
 * switched off only when PowerSaverModeOn is 1 and Utills.modeStateCheck records it as on. This
 * mirrors the turn-on step in BatteryFullReceiver.
 */
package com.dradatix.quick.battery.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ChargeDisconnectReceiver extends BroadcastReceiver {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stopping a service that is not running has no effect, so this is called unconditionally.
        context.stopService(new Intent(context, BatteryFullService.class));
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        int SaverMode = pref.getInt("PowerSaverModeOn", 0);
        if (SaverMode == 1) {
            boolean modeVal = pref.getBoolean(Utills.modeStateCheck, false);
            // Only a state recorded as on is switched off, so repeated broadcasts do not call
            // PowersavingModeOFF again.
            if (modeVal) {
                Utills.PowersavingModeOFF(context);
            }

        }
    }
}
