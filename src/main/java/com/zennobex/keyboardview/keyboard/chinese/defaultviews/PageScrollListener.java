/*
 * Once scrolling settles, records the first visible row as the more page's current row and
 * refreshes its up and down arrows.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Keeps the more page's current row and its arrows in step with scrolling. */
class PageScrollListener extends RecyclerView.OnScrollListener {
    private final ChineseDefaultSuggestMorePage page;
    private final LinearLayoutManager layoutManager;

    PageScrollListener(ChineseDefaultSuggestMorePage page, LinearLayoutManager layoutManager) {
        this.page = page;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the idle state counts, so positions passed during a fling or a drag do not change
        // the current row.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        final int row = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION means no item is visible, as with an empty list; the current row is then
        // left as it was.
        if (row == RecyclerView.NO_POSITION) return;
        ChineseDefaultSuggestMorePage.Companion.setCurrentPage(page, row);
        ChineseDefaultSuggestMorePage.Companion.refreshUpButton(page);
        ChineseDefaultSuggestMorePage.Companion.refreshDownButton(page);
    }
}
