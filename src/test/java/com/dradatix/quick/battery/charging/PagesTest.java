/*
 * Drives the two pager tabs inside a running MainActivity. The Battery tab's text follows sticky
 * ACTION_BATTERY_CHANGED broadcasts, and taps on the Charging tab switch power saving. The static
 * helpers are shared with ChargerTest for setting the battery state and checking power saving.
 */
package com.dradatix.quick.battery.charging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static void battery(Context context, int level, int status) {
        // The broadcast is sticky, so receivers registered later, like the Battery tab at
        // creation, still get this last value.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Delivers the broadcast to the receivers already registered before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertPowerSaving(Context context, boolean on) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        assertEquals(!on, wifi.isWifiEnabled());
        assertEquals(!on, BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The fallback is the opposite of the expected value, so a flag that was never written
        // fails the check either way.
        assertEquals(on, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Utills.modeStateCheck, !on));
    }

    @Test
    public void batteryPageShowsLevelAndStatusAndFollowsChanges() {
        // Sent before the activity starts, so the tab's first values come from the sticky
        // broadcast delivered on registration.
        battery(context, 37, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView level = (TextView) activity.findViewById(R.id.batteryLevel);
        TextView status = (TextView) activity.findViewById(R.id.batteryStatus);
        assertEquals("37%", level.getText().toString());
        assertEquals("Discharging", status.getText().toString());

        // The tab updates live while its receiver is registered: level 80 and charging show as
        // "80%" and "Charging".
        battery(context, 80, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("80%", level.getText().toString());
        assertEquals("Charging", status.getText().toString());
    }

    @Test
    public void chargingTapSwitchesPowerSavingAndResumeResetsTheTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ProgressBar bar = (ProgressBar) controller.get().findViewById(R.id.progreaaBar);
        TextView label = (TextView) controller.get().findViewById(R.id.StartTxt);

        bar.performClick();
        assertPowerSaving(context, true);
        assertEquals("Stop", label.getText().toString());
        assertEquals(100, bar.getProgress());

        bar.performClick();
        assertPowerSaving(context, false);
        assertEquals("Start", label.getText().toString());
        assertEquals(0, bar.getProgress());

        // Turns power saving on again, then pauses and resumes. The tab must be back at idle: mode
        // 0, the start label and an empty bar.
        bar.performClick();
        controller.pause().resume();
        assertEquals(0, Charging.fastChargingMod);
        assertEquals("Start", label.getText().toString());
        assertEquals(0, bar.getProgress());
    }
}
