/*
 * Main screen with a toolbar and a two-tab ViewPager, themed from the "ColorSelection" preference.
 * LoadActivity builds the whole UI and runs from onCreate, and again from onResume when the static
 * chkScreen flag is 1. onResume also recolors the toolbar, tabs and system bars and resets the
 * Charging start controls. Back must be pressed twice within two seconds to leave.
 */
package com.dradatix.quick.battery.charging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class MainActivity extends ActionBarActivity {
    Toolbar toolbar;
    ViewPagerAdapter adapter;
    ViewPager pager;
    SlidingTabLayout tabs;
    /**
     * Tab titles, paired with Numboftabs (2) when building the adapter.
     */
    CharSequence Titles[] = {"Battery", "Charging"};
    int Numboftabs = 2;
    /**
     * Counts back presses. It is volatile because a background thread clears it while the UI
     * thread increments it.
     */
    private volatile int checkBack;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * When set to 1, the next onResume rebuilds the UI and then clears the flag.
     */
    public static int chkScreen = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;
        int id = item.getItemId();

        if (id == R.id.action_settings) {

            // context is assigned in LoadActivity, which onCreate runs before any menu exists.
            startActivity(new Intent(context, Setting.class));
            returnVal = true;


        } else {
            returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setTheme affects only views inflated afterwards, so LoadActivity reruns setContentView
        // to apply a newly chosen theme.
        if (chkScreen == 1) {
            LoadActivity();
            chkScreen = 0;
        }

        // pref is set by LoadActivity in onCreate, which always runs before onResume.
        String colorForAppThem = pref.getString("ColorSelection", "");
        // An empty value means no theme was chosen. Unrecognized names match no branch, so the
        // current colors stay.
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                // Each name maps to a main color for the toolbar and tabs, and a darker shade for
                // the status and navigation bars.
                colorSelection(R.color.purple, R.color.darkpurple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                colorSelection(R.color.blue, R.color.darkblue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                colorSelection(R.color.brown, R.color.darkbrown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                colorSelection(R.color.grey, R.color.darkgrey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                colorSelection(R.color.deeppurple, R.color.darkdeeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                colorSelection(R.color.bluegrey, R.color.darkbluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                colorSelection(R.color.grean, R.color.darkgrean);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                colorSelection(R.color.indigo, R.color.darkindigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                colorSelection(R.color.lime, R.color.darklime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                colorSelection(R.color.teal, R.color.darkteal);
            }
        }

        // Runs only once Charging.StartTxt has been set. It resets fastChargingMod to 0 and
        // restores the start label, zero progress, and a clickable progress bar.
        if (Charging.StartTxt != null) {
            Charging.fastChargingMod = 0;
            if (Charging.fastChargingMod == 0) {
                Charging.StartTxt.setText(getString(R.string.start));
                Charging.progreaaBar.setProgress(0);
                Charging.progreaaBar.setClickable(true);
            } else {
                Charging.StartTxt.setText(getString(R.string.stop));
            }
        }

    }

    /**
     * Takes color resource ids, not color values. Before Lollipop only the toolbar and tabs
     * change, because the system bar color calls need API 21.
     */
    public void colorSelection(int color, int darkColor) {
        toolbar.setBackgroundColor(getResources().getColor(color));
        tabs.setBackgroundColor(getResources().getColor(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor and setNavigationBarColor take effect only while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(darkColor));
            window.setNavigationBarColor(getResources().getColor(darkColor));
        }
    }

    @Override
    public void onBackPressed() {
        // First press shows the hint, and a second press within two seconds exits. Example:
        // presses at 0 s and 1 s count 1 and 2, so the app exits. Presses at 0 s and 3 s both
        // count 1, because the reset thread cleared the count at 2 s.
        int presses = ++checkBack;
        if (presses == 1) {
            Toast.makeText(getApplicationContext(),
                    "Press again to exit", Toast.LENGTH_SHORT).show();
        }

        // Reset the double-press window after two seconds
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    checkBack = 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (presses == 2) {
            checkBack = 0;
            super.onBackPressed();
        }

    }

    /**
     * The theme is applied before setContentView so the inflated views pick it up.
     */
    public void LoadActivity() {
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {


            if (colorForAppThem.equalsIgnoreCase("purple")) {
                context.setTheme(R.style.AppThemePurple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                context.setTheme(R.style.AppThemeBlue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                context.setTheme(R.style.AppThemeBrown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                context.setTheme(R.style.AppThemeGrey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                context.setTheme(R.style.AppThemeDeepPurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                context.setTheme(R.style.AppThemeBlueGrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                context.setTheme(R.style.AppThemeGreen);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                context.setTheme(R.style.AppThemeIndigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                context.setTheme(R.style.AppThemeLime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                context.setTheme(R.style.AppThemeTeal);
            }
        }

        setContentView(R.layout.activity_main);


        // Defaulting to true means an unset key is written as true. On first launch the
        // charge-connect tone and open-app features are enabled, while a stored false is left
        // unchanged.
        boolean chargeChkStat = pref.getBoolean("chargeConnect", true);
        if (chargeChkStat) {
            editor.putBoolean("chargeConnect", true);
            editor.commit();
        }

        boolean openappConnect = pref.getBoolean("openAppAtChargeConnect", true);
        if (openappConnect) {
            editor.putBoolean("openAppAtChargeConnect", true);
            editor.commit();
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // The indicator gets the same tabsScrollColor whatever the position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {

                return getResources().getColor(R.color.tabsScrollColor);
            }

        });


        // Linked after the pager has its adapter, so the tabs are built from the adapter's titles.
        tabs.setViewPager(pager);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
