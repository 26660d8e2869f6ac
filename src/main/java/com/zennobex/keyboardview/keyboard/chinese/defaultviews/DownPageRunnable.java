/*
 * When run, moves the more page down one row, stopping at the last row. scrollTo is shared with
 * UpPageRunnable and keeps the current row and both arrow buttons in step.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

/** Scrolls the more page one row down, if it is not at the last. */
class DownPageRunnable implements Runnable {
    private final ChineseDefaultSuggestMorePage page;

    DownPageRunnable(ChineseDefaultSuggestMorePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        final int current = ChineseDefaultSuggestMorePage.Companion.getCurrentPage(page);
        // The last row index is pageCount - 1; with 3 rows, a current row of 2 does nothing.
        if (current < ChineseDefaultSuggestMorePage.Companion.getAdapter(page).getPageCount() - 1) {
            scrollTo(page, current + 1);
        }
    }

    static void scrollTo(ChineseDefaultSuggestMorePage page, int row) {
        ChineseDefaultSuggestMorePage.Companion.getRecyclerView(page).smoothScrollToPosition(row);
        // The current row is set at once, not when the smooth scroll ends, so the arrows refresh
        // right away.
        ChineseDefaultSuggestMorePage.Companion.setCurrentPage(page, row);
        ChineseDefaultSuggestMorePage.Companion.refreshUpButton(page);
        ChineseDefaultSuggestMorePage.Companion.refreshDownButton(page);
    }
}
