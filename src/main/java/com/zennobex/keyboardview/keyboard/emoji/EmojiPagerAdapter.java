/*
 * Supplies a ViewPager with one EmojiPageKeyboardView per position, each inflated for the keyboard
 * the provider returns for that position and wired to the shared key listener. Live page views are
 * tracked in a SparseArray keyed by position. The recent-keys methods use it to redraw the page at
 * the provider's recent tab id when that page exists. currentPosition follows the primary page,
 * and releaseCurrentKey acts on whatever view is tracked there.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.Key;

final class EmojiPagerAdapter extends PagerAdapter {
    private static final String TAG = "EmojiPagerAdapter";
    private final EmojiKeyboardProvider keyboardProvider;
    private final EmojiKeyboard recentKeys;
    private final EmojiPageKeyboardView.OnKeyEventListener keyEventListener;
    /**
     * Page views currently instantiated, keyed by pager position; instantiateItem and destroyItem
     * call deallocateMemory on an entry before removing it.
     */
    private final SparseArray<EmojiPageKeyboardView> pages = new SparseArray<>();
    /**
     * Starts at 0, so until setPrimaryItem reports another page, releaseCurrentKey targets the
     * page at position 0.
     */
    private int currentPosition = 0;

    public EmojiPagerAdapter(EmojiKeyboardProvider keyboardProvider, EmojiPageKeyboardView.OnKeyEventListener listener, EmojiKeyboard recentKeys) {
        this.keyboardProvider = keyboardProvider;
        this.keyEventListener = listener;
        this.recentKeys = recentKeys;
    }

    @Override
    public int getCount() {
        return keyboardProvider.getTotalPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiPageKeyboardView pageView = pages.get(position);
        if (pageView != null) {
            // Drop a page view still registered for this position.
            pageView.deallocateMemory();
            pages.remove(position);
        }
        final EmojiKeyboard keyboard = keyboardProvider.getKeyboardFromPagePosition(position);
        // Inflated with attachToRoot false and then added explicitly, so the returned object is
        // the page view rather than the container.
        final EmojiPageKeyboardView keyboardView = (EmojiPageKeyboardView) LayoutInflater
                .from(container.getContext()).inflate(
                        R.layout.emoji_keyboard_page,
                        container,
                        false);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyEventListener(keyEventListener);
        container.addView(keyboardView);
        pages.put(position, keyboardView);
        return keyboardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final EmojiPageKeyboardView keyboardView = pages.get(position);
        if (keyboardView != null) {
            keyboardView.deallocateMemory();
            pages.remove(position);
        }
        // The object is what instantiateItem returned; anything other than a View cannot be
        // removed and is only logged.
        if (object instanceof View) {
            container.removeView((View) object);
        } else {
            Log.w(TAG, "Warning!!! Emoji palette may be leaking. " + object);
        }
    }

    public void addRecentKey(Key key, boolean keepPending) {
        // Keys typed outside the recent tab, unless kept pending, go straight to the front
        // of the recent list. All other keys wait as pending keys until refreshKeys flushes them.
        if (!keyboardProvider.isInRecentTab() && !keepPending) {
            // add the key to the recent keys
            recentKeys.addKeyFirst(key);
            // redraw the recent keys page
            final EmojiPageKeyboardView keyboardView = pages.get(keyboardProvider.getRecentTabId());
            // Null when the recent page is not instantiated; the key is still added to recentKeys.
            if (keyboardView != null) {
                keyboardView.invalidateAllKeys();
            }
        } else // keep the key pending
            recentKeys.addPendingKey(key);
    }

    public void releaseCurrentKey(boolean withKeyRegistering) {
        // Does nothing when no view is tracked at the current position, for example after that
        // page was destroyed.
        final EmojiPageKeyboardView prevView = pages.get(currentPosition);
        if (prevView == null) {
            return;
        }
        prevView.releaseCurrentKey(withKeyRegistering);
    }

    public void resetCurrentPage() {
        releaseCurrentKey(false);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly for the same page, so only a real change of page does
        // any work.
        if (currentPosition == position) {
            return;
        }
        // release the previously active page
        final EmojiPageKeyboardView prevView = pages.get(currentPosition);
        if (prevView != null) {
            prevView.releaseCurrentKey(false);
            // The view stays registered in pages, so destroyItem or instantiateItem can still find
            // it later.
            prevView.deallocateMemory();
        }
        currentPosition = position;
    }

    public void refreshKeys() {
        // Pending keys collected by addRecentKey are moved into the recent list before the recent
        // page is redrawn.
        recentKeys.flushPendingRecentKeys();
        final EmojiPageKeyboardView keyboardView = pages.get(keyboardProvider.getRecentTabId());
        if (keyboardView != null) {
            keyboardView.invalidateAllKeys();
        }
    }
}
