/*
 * Displays the battery level and charging status from ACTION_BATTERY_CHANGED. The receiver is
 * registered only after both TextViews are found, and it is unregistered when the view is torn
 * down, so every delivery has views to write to. Because the broadcast is sticky, registering
 * delivers the latest value at once, and later changes keep the tab current.
 */
package com.dradatix.quick.battery.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The Battery tab: level and status from the sticky ACTION_BATTERY_CHANGED broadcast, kept current
 * while the view exists.
 */
public class Battery extends Fragment {
    TextView levelTxt;
    TextView statusTxt;

    /**
     * Writes straight into levelTxt and statusTxt, so it must only be registered while those
     * fields hold the current view's TextViews.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is shown as reported, with no scaling by EXTRA_SCALE. For example, level
            // 37 shows "37%", and a missing extra shows "0%".
            levelTxt.setText(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + "%");
            // A missing status extra defaults to 0, which matches none of the four constants, so
            // the tab shows "Unknown".
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                statusTxt.setText("Charging");
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                statusTxt.setText("Discharging");
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                statusTxt.setText("Full");
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                statusTxt.setText("Not charging");
            } else {
                statusTxt.setText("Unknown");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.battery, container, false);
        levelTxt = (TextView) view.findViewById(R.id.batteryLevel);
        statusTxt = (TextView) view.findViewById(R.id.batteryStatus);
        // Registration comes after the views are assigned, because the sticky intent is delivered
        // soon after registering and onReceive touches both views.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each view lifetime registers the
        // receiver exactly once and unregisters it exactly once.
        getActivity().unregisterReceiver(batteryReceiver);
    }
}
