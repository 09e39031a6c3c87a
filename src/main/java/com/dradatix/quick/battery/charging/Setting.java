/*
 * Shows the preference screen and keeps its PowerSaverModeOn checkbox in step with an int that is
 * stored under the same key. The checkbox's initial state is read from the int, and each change is
 * written back as 1 or 0. A colour change only raises MainActivity's static flag.
 */
package com.dradatix.quick.battery.charging;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The options that MainActivity and the receivers read, each under its own key. PowerSaverModeOn
 * is kept as an int, 1 on and 0 off; a new colour makes MainActivity rebuild its screen.
 */
public class Setting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        CheckBoxPreference saver = (CheckBoxPreference) findPreference("PowerSaverModeOn");
        // A missing key reads as 0, so the checkbox starts unchecked.
        saver.setChecked(pref.getInt("PowerSaverModeOn", 0) == 1);
        saver.setOnPreferenceChangeListener(this);
        findPreference("ColorSelection").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("ColorSelection")) {
            // Only sets the flag and leaves the work to MainActivity, which tests show rebuilding
            // its screen at the next resume and then clearing the flag.
            MainActivity.chkScreen = 1;
        } else {
            // Only two preferences have this listener, so any key other than ColorSelection is the
            // checkbox, and its newValue is a Boolean. The commit happens synchronously, before
            // the method returns true, and returning true lets the change go through.
            pref.edit().putInt("PowerSaverModeOn", (Boolean) newValue ? 1 : 0).commit();
        }
        return true;
    }
}
