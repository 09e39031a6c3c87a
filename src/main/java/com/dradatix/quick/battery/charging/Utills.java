/*
 * Switches power saving on or off by turning Wi-Fi and Bluetooth to the opposite state, then
 * recording the new state as a boolean. Both public methods go through setPowerSaving, so the
 * radios and the stored flag always change together.
 */
package com.dradatix.quick.battery.charging;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

/**
 * Power saving: Wi-Fi and Bluetooth off while it is on. The default SharedPreferences keep under
 * modeStateCheck whether it is on.
 */
public class Utills {
    public static final String modeStateCheck = "modeStateCheck";

    public static void PowersavingModeOn(Context context) {
        setPowerSaving(context, true);
    }

    public static void PowersavingModeOFF(Context context) {
        setPowerSaving(context, false);
    }

    private static void setPowerSaving(Context context, boolean on) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The radio state is the inverse of the flag: power saving on means Wi-Fi off.
        wifi.setWifiEnabled(!on);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (on) {
            bluetooth.disable();
        } else {
            bluetooth.enable();
        }
        // commit writes synchronously, so a reader immediately afterwards sees the new flag. The
        // tests check it in just that way.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(modeStateCheck, on).commit();
    }
}
