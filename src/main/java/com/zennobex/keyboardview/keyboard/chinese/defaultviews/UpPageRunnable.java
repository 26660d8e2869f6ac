package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

/** Scrolls the more page one row up, if it is not at the first. */
class UpPageRunnable implements Runnable {
    private final ChineseDefaultSuggestMorePage page;

    UpPageRunnable(ChineseDefaultSuggestMorePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        final int current = ChineseDefaultSuggestMorePage.Companion.getCurrentPage(page);
        if (current > 0) DownPageRunnable.scrollTo(page, current - 1);
    }
}
