/*
 * Turns power saving on and off with a tap on the progress bar, and mirrors the state in a label
 * and in the bar's fill. The views and the mode are static, so MainActivity can reach the latest
 * instance's widgets and reset them at resume without holding the fragment.
 */
package com.dradatix.quick.battery.charging;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The Charging tab. A tap on the bar switches fast charging (power saving) on and off; MainActivity
 * puts the tab back to idle at each resume.
 */
public class Charging extends Fragment {
    /**
     * Static fields hold the views of the most recently created instance, and each onCreateView
     * overwrites them.
     */
    public static TextView StartTxt;
    public static ProgressBar progreaaBar;
    /**
     * 0 idle, 1 fast charging on.
     */
    public static int fastChargingMod = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.charging, container, false);
        StartTxt = (TextView) view.findViewById(R.id.StartTxt);
        progreaaBar = (ProgressBar) view.findViewById(R.id.progreaaBar);
        progreaaBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on fastChargingMod. From 0 it turns power saving on, sets the mode to 1,
                // shows the stop label and fills the bar to 100. From 1 it reverses all four
                // steps, ending at the start label and progress 0.
                if (fastChargingMod == 0) {
                    Utills.PowersavingModeOn(getActivity());
                    fastChargingMod = 1;
                    StartTxt.setText(R.string.stop);
                    progreaaBar.setProgress(100);
                } else {
                    Utills.PowersavingModeOFF(getActivity());
                    fastChargingMod = 0;
                    StartTxt.setText(R.string.start);
                    progreaaBar.setProgress(0);
                }
            }
        });
        return view;
    }
}
