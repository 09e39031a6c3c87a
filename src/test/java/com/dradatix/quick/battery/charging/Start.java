/*
 * Seeds the battery at level 64 while discharging, launches MainActivity with a launcher intent,
 * prints the toolbar title and each tab label, then renders the window to a PNG. The battery is
 * set first so the state is in place when setup runs.
 */
package com.dradatix.quick.battery.charging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the phone and launches MainActivity as the launcher would, then
 * prints what the screen shows and writes it to target/start.png. As a phone does, it reports its
 * battery in the sticky ACTION_BATTERY_CHANGED broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        PagesTest.battery(RuntimeEnvironment.getApplication(), 64, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dradatix.quick.battery.charging", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Title: " + activity.toolbar.getTitle());
        // The tab layout's first child is the strip holding one view per tab; each is cast to
        // TextView, so any other tab view type throws ClassCastException.
        ViewGroup strip = (ViewGroup) activity.tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) strip.getChildAt(i)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, giving nonzero sizes; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }
}
