/*
 * Launches MainActivity under Robolectric and checks the title and tabs, the indicator bar drawn
 * under the selected tab, the ColorSelection theming, the static flag that rebuilds the screen
 * once at resume, the settings menu item, and the two-press back exit.
 */
package com.dradatix.quick.battery.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make drawing into a Bitmap produce real pixels, which barUnderTab reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearStatics() {
        // chkScreen is static and outlives each activity. Clearing it stops one test's flag from
        // rebuilding the screen in the next test.
        MainActivity.chkScreen = 0;
    }

    static int color(Context context, int id) {
        return context.getResources().getColor(id);
    }

    static int background(View view) {
        // Works only when the background is a ColorDrawable. Any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private void setColorSelection(String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ColorSelection", value).commit();
    }

    /** The colour of the strip's bottom row under the given tab. */
    private int barUnderTab(MainActivity activity, int tab) {
        Bitmap bitmap = Bitmap.createBitmap(activity.tabs.getWidth(), activity.tabs.getHeight(), Bitmap.Config.ARGB_8888);
        activity.tabs.draw(new Canvas(bitmap));
        // Samples the middle of the given tab, assuming two equal tabs, on the bottom row where
        // the bar is drawn. For example, with a width of 400, tab 0 is sampled at x 100 and tab 1
        // at x 300.
        return bitmap.getPixel(activity.tabs.getWidth() * (2 * tab + 1) / 4, activity.tabs.getHeight() - 1);
    }

    @Test
    public void launchShowsTitleTabsAndBatteryPageFirst() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Quick Battery Charging", activity.getSupportActionBar().getTitle());
        ViewGroup strip = (ViewGroup) activity.tabs.getChildAt(0);
        assertEquals("Battery", ((TextView) strip.getChildAt(0)).getText());
        assertEquals("Charging", ((TextView) strip.getChildAt(1)).getText());
        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(activity.adapter.getItem(activity.pager.getCurrentItem()) instanceof Battery);
    }

    @Test
    public void tabClickSelectsPageAndMovesBar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int bar = color(activity, R.color.tabsScrollColor);
        assertEquals(bar, barUnderTab(activity, 0));

        ((ViewGroup) activity.tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(bar, barUnderTab(activity, 1));
        // After the move the bar has left tab 0, so the pixel there no longer has the bar colour.
        assertFalse(bar == barUnderTab(activity, 0));

        activity.pager.setCurrentItem(0);
        assertEquals(bar, barUnderTab(activity, 0));
        assertFalse(bar == barUnderTab(activity, 1));
    }

    @Test
    public void colorSelectionThemesTheScreenInAnyCaseAndOthersKeepTheDefault() {
        TypedValue primary = new TypedValue();
        // Resolves the default primary colour from AppTheme, to compare the toolbar against when
        // no known colour is chosen.
        new ContextThemeWrapper(context, R.style.AppTheme).getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // Both an empty value and an unknown name leave the default theme in place.
        for (String value : new String[] {"", "pink"}) {
            setColorSelection(value);
            assertEquals(primary.data, background(Robolectric.setupActivity(MainActivity.class).toolbar));
        }

        // The mixed case "TeAl" still applies teal, so the value is matched without regard to
        // case.
        setColorSelection("TeAl");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        int teal = color(activity, R.color.teal);
        assertEquals(teal, primary.data);
        assertEquals(teal, background(activity.toolbar));
        assertEquals(teal, background(activity.tabs));
        // The status and navigation bars get the darker shade, not the toolbar colour.
        assertEquals(color(activity, R.color.darkteal), activity.getWindow().getStatusBarColor());
        assertEquals(color(activity, R.color.darkteal), activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void chkScreenRebuildsTheScreenOnceAtResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Toolbar first = controller.get().toolbar;
        MainActivity.chkScreen = 1;
        // With the flag at 1, the resume builds a new toolbar and clears the flag. The next resume
        // keeps the same toolbar.
        controller.pause().resume();
        Toolbar rebuilt = controller.get().toolbar;
        assertNotSame(first, rebuilt);
        assertEquals(0, MainActivity.chkScreen);
        controller.pause().resume();
        assertSame(rebuilt, controller.get().toolbar);
    }

    @Test
    public void settingsItemOpensSetting() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first press only shows the toast. A second press within two seconds finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity late = Robolectric.setupActivity(MainActivity.class);
        late.onBackPressed();
        // Sleeping 2.3 s lets the two-second window expire, so the second press counts as a first
        // press again. That gives three toasts in all: one from the first activity and two from
        // this one.
        Thread.sleep(2300);
        late.onBackPressed();
        assertFalse(late.isFinishing());
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
