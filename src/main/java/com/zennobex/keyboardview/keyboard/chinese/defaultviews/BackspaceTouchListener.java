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
                ChineseDefaultSuggestMorePage.Companion.getMorePageListener(page).onNextPage();
                ChineseDefaultSuggestMorePage.Companion.updatePageFor(page, 1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ChineseDefaultSuggestMorePage.Companion.cancelPendingUpdate(page);
                return true;
            default:
                return true;
        }
    }
}
