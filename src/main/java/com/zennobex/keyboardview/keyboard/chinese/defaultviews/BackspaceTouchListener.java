/*
 * On touch down, calls the page's backspace once and schedules the page's repeat; up or cancel
 * stops that repeat.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import android.view.MotionEvent;
import android.view.View;

/** The more page's delete button: deletes on touch and repeats while held. */
class BackspaceTouchListener implements View.OnTouchListener {
    private final ChineseDefaultSuggestMorePage page;

    BackspaceTouchListener(ChineseDefaultSuggestMorePage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ChineseDefaultSuggestMorePage.Companion.getMorePageListener(page).onBackspace();
                ChineseDefaultSuggestMorePage.Companion.scheduleBackspaceRepeat(page, 1);
                // Returning true on down is what makes the view receive the later up or cancel,
                // and without that the repeat would never be cancelled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ChineseDefaultSuggestMorePage.Companion.cancelBackspaceRepeat(page);
                return true;
            default:
                // Moves and other events are consumed as well, so that nothing else handles the
                // held gesture.
                return true;
        }
    }
}
