/*
 * Lays out one TextView per adapter page inside a horizontally scrolling strip. setViewPager
 * builds the tabs, wires clicks to the pager, and makes the pager's scroll and selection callbacks
 * move the indicator. TabStrip keeps the selected position and offset, and redraws the bar on
 * every move. The bar is only drawn once a colorizer is set and the selected position has a tab.
 */
package com.dradatix.quick.battery.charging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, titled by the adapter. A tab click selects its page,
 * and a bar in the colorizer's colour under the selected tab follows the pager as it moves.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Chooses the indicator colour for the selected tab position, and is asked again on every
     * draw.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    /**
     * Defaults to false, which gives tabs that wrap their text. It must be set before
     * setViewPager, because the flag is only read while the tabs are being built.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower than the
        // screen. Weighted, evenly spread tabs depend on that.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Invalidates so the bar appears, or changes colour, without waiting for the next move.
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears the earlier tabs, so calling this again rebuilds the strip instead of adding
        // duplicates.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Converts 16 dp to pixels. For example, at density 2.0 the padding is 32 px on every
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of the loop index is needed so each click listener captures its own
            // position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the strip equally. For example, two tabs on a 400
            // px strip get 200 px each.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left, and positionOffset is the fraction of the way
                // to the next page, so the bar slides while the user drags.
                tabStrip.moveIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.moveIndicator(position, 0);
            }
        });
        // Places the bar under the pager's current page before any scroll has been reported.
        tabStrip.moveIndicator(viewPager.getCurrentItem(), 0);
    }

    /**
     * The row of tabs; draws the bar under the selected one, slid towards the next by the offset.
     */
    static class TabStrip extends LinearLayout {
        TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;
        private final Paint paint = new Paint();
        /**
         * A bar thickness of 3 dp in pixels. For example, at density 2.0 it is 6 px.
         */
        private final int thickness;

        TabStrip(Context context) {
            super(context);
            // LinearLayout normally skips onDraw. This turns drawing on so the bar is painted.
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveIndicator(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn without a colorizer, or while the position has no tab, for example
            // before the tabs are added.
            if (colorizer == null || selectedPosition >= getChildCount()) {
                return;
            }
            View tab = getChildAt(selectedPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            // Slides the bar's edges towards the next tab. For example, with tab 0 at 0–100, tab 1
            // at 100–300 and an offset of 0.5, the bar runs from 50 to 200. The last tab has no
            // next tab, so it never interpolates.
            if (selectionOffset > 0 && selectedPosition + 1 < getChildCount()) {
                View next = getChildAt(selectedPosition + 1);
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            // The bar fills the bottom thickness rows of the strip, across the interpolated span.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
