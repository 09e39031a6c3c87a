/*
 * Shows a toast with the clock time at which charging is expected to finish, estimated at 1.5
 * minutes per missing percent. onStartCommand registers a receiver for the sticky battery
 * broadcast, so the current level arrives at once. The first broadcast shows the toast, sets
 * alertShown, and stops the service, and onDestroy then removes the receiver.
 */
package com.dradatix.quick.battery.charging;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BatterychargeconService extends Service {

    private LayoutInflater inflater;
    private IntentFilter intentFilter;
    /**
     * 0 until the first broadcast is handled. It is set to 1 even at 100%, where no toast is
     * shown.
     */
    public int alertShown = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangedReceiver, intentFilter);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryChangedReceiver);
    }


    private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        private int level;
        private long hourmili;
        private long minutemili, totalmili, remainmili;
        private double btime;
        private int timecharg;


        @Override
        public void onReceive(Context context, Intent intent) {

            if (alertShown == 0) {
                // A missing extra reads as 0, giving the longest estimate of 150 minutes.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                // At 100% the battery is already full, so no toast is shown.
                if (level <= 99) {

                    btime = 1.5;  // estimated minutes per percent of charge

                    timecharg = 100 - level; // percent remaining until full

                    // Example: level 40 gives 60 * 1.5 = 90.0 minutes.
                    double tremainTime = timecharg * btime;

                    // "%.0f" rounds half up, so level 99 gives 1.5, which becomes "2". Locale.US
                    // keeps the digits parseable by Integer.parseInt.
                    String remainTime = String.format(Locale.US, "%.0f", tremainTime);
                    int rTime = Integer.parseInt(remainTime);


                    // For 90 minutes, hr is 1 and min is 30, so totalmili is 3,600,000 + 1,800,000
                    // = 5,400,000 ms. Both branches add the same total. The largest value, 150
                    // minutes or 9,000,000 ms, fits the int cast.
                    if (rTime >= 60) {
                        int hr = rTime / 60;
                        hourmili = TimeUnit.HOURS.toMillis(hr);
                        int min = rTime % 60;


                        minutemili = TimeUnit.MINUTES.toMillis(min);
                        totalmili = hourmili + minutemili;
                        Calendar cal = Calendar.getInstance();

                        cal.add(Calendar.MILLISECOND, (int) totalmili);

                        // HOUR_OF_DAY is 24-hour, and the minute is not zero-padded, so the text
                        // can read like "14:5".
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        showCustomAlert(hour + ":" + minute);

                    } else {
                        // Example: level 80 gives 20 * 1.5 = 30 minutes, which is 1,800,000 ms
                        // added to the current time.
                        remainmili = TimeUnit.MINUTES.toMillis(rTime);
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MILLISECOND, (int) remainmili);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        showCustomAlert(hour + ":" + minute);
                    }


                }
                alertShown = 1;

            }
            // Called on every broadcast, so the service ends after its first reading.
            BatterychargeconService.this.stopSelf();

        }
    };


    /**
     * Inflates the toastlayout_charge_con layout with no parent, since the Toast owns the view. It
     * fills in the app icon and the given time text, then shows it briefly, centered vertically.
     */
    public void showCustomAlert(String time) {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toastlayout_charge_con, null);
        ImageView image = (ImageView) layout.findViewById(R.id.imageapp);
        image.setImageResource(R.mipmap.appicon);
        TextView text = (TextView) layout.findViewById(R.id.toasttxt);
        text.setText(time);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void getSystemTime(long value) {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MILLISECOND, (int) value);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

    }

}
