/*
 * Runs Robolectric tests that drive the charger receivers and services through broadcasts and
 * sticky battery states. Each test switches options on in the default preferences and checks the
 * outcome: which media players start, which activity and services are started or stopped, which
 * notifications and toasts appear, and the power-saving radios. Static fields and the list of
 * media players are reset before every test.
 */
package com.dradatix.quick.battery.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The charger is a broadcast to the receivers that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class ChargerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    /**
     * Collects media player shadows in creation order, so started(0) refers to the first player
     * the code under test creates.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void givePlayersMedia() {
        // Gives every media source a 500 ms duration and no preparation delay, so players can be
        // prepared and started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Resets this static field before each test, so a value left by an earlier test cannot
        // change the result.
        BatteryCompleteService.chk = 0;
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Runs the queued receiver callbacks on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean started(int player) {
        return players.get(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void plugInActsOnEachOption() {
        // Switches on every option that reacts to plugging in, so one broadcast exercises all of
        // them.
        for (String key : new String[] {"chargeConnect", "openAppAtChargeConnect", "chargecomplete", "batteryfull", "showchargetoast"}) {
            pref.edit().putBoolean(key, true).commit();
        }
        pref.edit().putInt("PowerSaverModeOn", 1).commit();
        send(Intent.ACTION_POWER_CONNECTED);

        // The first player started means a sound played. The services must then be started in
        // exactly the asserted order: complete, full, then charge-con.
        assertTrue(started(0));
        Intent opened = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), className(opened));
        // The flags must equal FLAG_ACTIVITY_NEW_TASK alone. That flag is required to start an
        // activity from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertEquals(BatteryCompleteService.class.getName(), className(shadowApp.getNextStartedService()));
        assertEquals(BatteryFullService.class.getName(), className(shadowApp.getNextStartedService()));
        assertEquals(BatterychargeconService.class.getName(), className(shadowApp.getNextStartedService()));
        PagesTest.assertPowerSaving(app, true);
    }

    @Test
    public void plugInWithNothingSetDoesNothing() {
        // With no options stored, nothing plays and nothing is started. BatteryFullService is
        // still stopped, and the power-saving flag is never written.
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(players.isEmpty());
        assertNull(shadowApp.getNextStartedActivity());
        assertNull(shadowApp.getNextStartedService());
        assertEquals(BatteryFullService.class.getName(), className(shadowApp.getNextStoppedService()));
        assertFalse(pref.contains(Utills.modeStateCheck));
    }

    @Test
    public void completeServiceWaitsForFull() {
        pref.edit().putBoolean("BatteryfullReminder", true).putBoolean("chargecomplete", true).commit();
        // The sticky state is sent before the service is created, so the service reads 99% on
        // start and has to wait.
        PagesTest.battery(app, 99, BatteryManager.BATTERY_STATUS_CHARGING);
        BatteryCompleteService service = Robolectric.buildService(BatteryCompleteService.class).create().get();
        // Below full, the service posts no notification and stays running.
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        PagesTest.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        // On reaching full, the service posts notification id 2 with the custom layout, plays a
        // sound and stops itself.
        assertEquals(R.layout.batterycomletenotifi, shadowOf(notifications).getNotification(2).contentView.getLayoutId());
        assertTrue(started(0));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void fullServiceAlertsOnceAtFull() {
        pref.edit().putBoolean("chargeConnect", true).commit();
        PagesTest.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        ServiceController<BatteryFullService> service = Robolectric.buildService(BatteryFullService.class).create();
        assertFalse(started(0));
        // The alarm waits three seconds on the main looper, so nothing has played before the
        // looper is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(started(0));
        Notification alert = shadowOf(notifications).getNotification(0);
        assertEquals("Alert !", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), className(shadowOf(alert.contentIntent).getSavedIntent()));

        // A second full broadcast must not alert again: there is still one player and no
        // notification.
        notifications.cancelAll();
        PagesTest.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, players.size());
        assertEquals(0, shadowOf(notifications).size());
        service.destroy();
        // Destroying the service moves its player to the END state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void unplugInTheDelayCancelsTheAlarm() {
        pref.edit().putBoolean("chargeConnect", true).commit();
        PagesTest.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        ServiceController<BatteryFullService> service = Robolectric.buildService(BatteryFullService.class).create();
        // ASSERT makes any call on the player in an invalid state fail the test. Destroying before
        // the three-second delay must therefore leave the pending start unrun. The test passes
        // when idling raises nothing.
        players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Formats the time without zero padding. For example, 9:05 becomes "9:5".
     */
    private static String clockIn(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
    }

    @Test
    public void chargeToastTellsWhenChargingCompletes() {
        PagesTest.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        // At full charge the service shows no toast and stops itself.
        BatterychargeconService full = Robolectric.buildService(BatterychargeconService.class).create().startCommand(0, 1).get();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(shadowOf(full).isStoppedBySelf());

        PagesTest.battery(app, 40, BatteryManager.BATTERY_STATUS_CHARGING);
        // At 40% and charging, the toast shows the time 90 minutes ahead. It is computed both
        // before and after the service runs, because the minute may roll over in between.
        String before = clockIn(90);
        Robolectric.buildService(BatterychargeconService.class).create().startCommand(0, 1);
        TextView time = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttxt);
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(clockIn(90)));
    }

    @Test
    public void unplugStopsAlarmAndEndsPowerSaving() {
        // Power saving starts on, with PowerSaverModeOn at 1. Unplugging must stop
        // BatteryFullService and restore both radios.
        Utills.PowersavingModeOn(app);
        pref.edit().putInt("PowerSaverModeOn", 1).commit();
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(BatteryFullService.class.getName(), className(shadowApp.getNextStoppedService()));
        PagesTest.assertPowerSaving(app, false);
    }
}
