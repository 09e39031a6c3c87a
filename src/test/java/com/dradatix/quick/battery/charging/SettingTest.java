/*
 * Opens the Setting screen under Robolectric, clicks its rows the way a tap would, and checks what
 * gets stored. This covers the boolean options, the PowerSaverModeOn int and a colour pick. The
 * colour pick must then recolour an already running MainActivity when it resumes.
 */
package com.dradatix.quick.battery.charging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * These options are stored as booleans. The shown array in the test pairs with them by index.
     */
    private static final String[] BOOLEAN_KEYS = {"chargeConnect", "openAppAtChargeConnect", "chargecomplete",
            "BatteryfullReminder", "batteryfull", "showchargetoast"};
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void clearStatics() {
        MainActivity.chkScreen = 0;
    }

    /** Clicks the row of the option, as a tap on the list does. */
    private static void click(Setting setting, String key) {
        // Finds the option's row by comparing each list item to the preference by identity, then
        // clicks it. The null view is accepted for a preference row.
        ListView list = setting.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == setting.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void optionsShowAndStoreTheirValues() {
        pref.edit().putBoolean("openAppAtChargeConnect", false).putBoolean("batteryfull", true)
                .putInt("PowerSaverModeOn", 1).putString("ColorSelection", "lime").commit();
        Setting setting = Robolectric.setupActivity(Setting.class);

        // Options with a stored value show that value, and the others show the screen's defaults.
        boolean[] shown = {true, false, false, false, true, false};
        for (int i = 0; i < BOOLEAN_KEYS.length; i++) {
            assertEquals(BOOLEAN_KEYS[i], shown[i], ((CheckBoxPreference) setting.findPreference(BOOLEAN_KEYS[i])).isChecked());
            click(setting, BOOLEAN_KEYS[i]);
            // A click flips the stored boolean. Reading it with the old value as fallback makes a
            // missing write fail.
            assertEquals(BOOLEAN_KEYS[i], !shown[i], pref.getBoolean(BOOLEAN_KEYS[i], shown[i]));
        }
        assertEquals("lime", ((ListPreference) setting.findPreference("ColorSelection")).getValue());

        // The int 1 shows as checked. Each click then writes the int back, first 0, then 1.
        assertEquals(true, ((CheckBoxPreference) setting.findPreference("PowerSaverModeOn")).isChecked());
        click(setting, "PowerSaverModeOn");
        assertEquals(0, pref.getInt("PowerSaverModeOn", -1));
        click(setting, "PowerSaverModeOn");
        assertEquals(1, pref.getInt("PowerSaverModeOn", -1));
    }

    @Test
    public void pickingTealRecoloursTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // Pauses the main screen, as happens when the Setting screen comes in front of it.
        main.pause();

        ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class, open).setup();
        click(setting.get(), "ColorSelection");
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The test expects a pick of the tenth row to store "teal".
        list.getListView().performItemClick(null, 9, 9);
        // The pick posts the dismissal to the dialog's window, which Robolectric does not run.
        list.dismiss();
        // Runs the work that the pick posted to the main looper, so the value is committed before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("teal", pref.getString("ColorSelection", ""));
        // Tears down the Setting screen before the main screen resumes, as returning to it would.
        setting.pause().stop().destroy();

        // The colour change set MainActivity's flag, so this resume rebuilds the screen in teal.
        main.resume();
        assertEquals(MainActivityTest.color(main.get(), R.color.teal), MainActivityTest.background(main.get().toolbar));
    }
}
