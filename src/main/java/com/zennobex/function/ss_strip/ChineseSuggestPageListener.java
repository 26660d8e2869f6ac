/*
 * Keeps the Chinese suggestion strip's arrow colours matched to the page the pager has selected.
 * Scroll progress and scroll-state events are ignored.
 */
package com.zennobex.function.ss_strip;

import androidx.viewpager.widget.ViewPager;

class ChineseSuggestPageListener implements ViewPager.OnPageChangeListener {

    final CustomizedChineseSuggestStripView chineseStrip;

    ChineseSuggestPageListener(CustomizedChineseSuggestStripView chineseStrip) {
        this.chineseStrip = chineseStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager calls this for swipes and for the arrow buttons' setCurrentItem calls, so the
        // arrows refresh either way.
        chineseStrip.updateArrowColors();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

}
