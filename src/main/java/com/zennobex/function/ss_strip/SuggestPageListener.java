/*
 * Refreshes the suggestion strip's arrow colours each time the pager selects a page. The other two
 * callbacks are ignored.
 */
package com.zennobex.function.ss_strip;

import androidx.viewpager.widget.ViewPager;

class SuggestPageListener implements ViewPager.OnPageChangeListener {

    final CustomizedSuggestStripView suggestStrip;

    SuggestPageListener(CustomizedSuggestStripView suggestStrip) {
        this.suggestStrip = suggestStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for the arrow buttons' setCurrentItem calls alike.
        suggestStrip.updateArrowColors();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

}
