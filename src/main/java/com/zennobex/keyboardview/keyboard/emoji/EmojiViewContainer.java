/*
 * Builds and drives the emoji palette: a vertical stack of a tab row, a ViewPager of emoji pages,
 * and a bottom row with the letters key, a horizontal recents list and delete. showPalette creates
 * the views once. It rebuilds the EmojiKeyboardProvider, the tabs and the recents adapter when the
 * screen width or the saved keyboard height changes, and creates the pager adapter whenever none
 * exists. Key presses and releases from the pages go to the KeyboardActionListener as codes or
 * text and are fed into the recents. Page changes are stored in the provider, and moving into
 * another category refreshes the recents and the highlighted tab.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;

/**
 * The emoji palette shown in place of the keys: a tab per category, the pages of emoji, and a row
 * with the key back to the letters, the recent emoji and delete. It takes the keyboard's height.
 */
public class EmojiViewContainer extends LinearLayout
        implements EmojiPageKeyboardView.OnKeyEventListener, ViewPager.OnPageChangeListener {
    private KeyboardActionListener listener;
    private TextView alphabetKey;
    private LinearLayout tabs, bottomRow;
    private ViewPager pager;
    private RecyclerView recentsView;
    /**
     * Holds the page keyboards for one width and page height. A new provider receives the previous
     * one as its last constructor argument.
     */
    private EmojiKeyboardProvider provider;
    /**
     * Null until showPalette runs, and null again after releaseResources. Several methods treat it
     * as the sign that pages exist.
     */
    private EmojiPagerAdapter pagerAdapter;
    private EmojiRecentAdapter recentAdapter;

    public EmojiViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Only true has an effect; false leaves the current layer type as it is.
        if (enabled) setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /** Shows the palette; toAlphaLabel is the text of the key back to the letters. */
    public void showPalette(String toAlphaLabel, KeyVisualAttributes keyVisualAttributes, IconSet iconSet) {
        // alphabetKey serves as the sign that the views exist, so createViews runs only on the
        // first call.
        if (alphabetKey == null) createViews();
        alphabetKey.setText(toAlphaLabel);
        final int width = ResourceUtils.getScreenWidth(getContext());
        // The saved keyboard height is split into ROWS page rows plus one row for the tabs and one
        // for the bottom row. For example, a height of 1000 with ROWS of 3 gives rows of 200, and
        // integer division drops any remainder.
        final int rowHeight = ResourceUtils.getSavedKeyboardHeight(getContext()) / (EmojiKeyboardProvider.ROWS + 2);
        // The provider is rebuilt only on first use or when the width or page height differs;
        // otherwise the existing pages are reused.
        if (provider == null || provider.width != width || provider.height != rowHeight * EmojiKeyboardProvider.ROWS) {
            // releaseResources first lets go of any held key, adds the pending recents and
            // detaches the pager adapter, which was built on the old provider.
            releaseResources();
            provider = new EmojiKeyboardProvider(getContext(), width, rowHeight * EmojiKeyboardProvider.ROWS,
                    keyVisualAttributes, iconSet, provider);
            // The child views were added with a height of 0, and their heights are set here from
            // the row height.
            tabs.getLayoutParams().height = bottomRow.getLayoutParams().height = rowHeight;
            pager.getLayoutParams().height = rowHeight * EmojiKeyboardProvider.ROWS;
            createTabs();
            recentAdapter = new EmojiRecentAdapter(this, rowHeight);
            recentAdapter.setKeys(provider.getRecentKeyboard().getSortedKeys());
            recentsView.setAdapter(recentAdapter);
        }
        // This runs after a rebuild, because releaseResources nulled the adapter, and after any
        // releaseResources call between shows. The pager opens on the provider's stored page, and
        // that page's category tab is selected.
        if (pagerAdapter == null) {
            pagerAdapter = new EmojiPagerAdapter(provider, this, provider.getRecentKeyboard());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(provider.getCurrentPage(), false);
            selectTab(provider.getCategoryOfPage(provider.getCurrentPage()));
        }
    }

    private void createViews() {
        tabs = new LinearLayout(getContext());
        addView(tabs, LayoutParams.MATCH_PARENT, 0);
        pager = new ViewPager(getContext());
        pager.addOnPageChangeListener(this);
        addView(pager, LayoutParams.MATCH_PARENT, 0);
        bottomRow = new LinearLayout(getContext());
        addView(bottomRow, LayoutParams.MATCH_PARENT, 0);
        // The click handlers read listener at click time, so setKeyboardActionListener must be
        // called before these keys are tapped.
        alphabetKey = newKey(null, v -> listener.onCodeInput(Key.CODE_ALPHA_FROM_EMOJI, -1, -1, false));
        // Weights of 1, 4 and 1 give the letters key and delete a sixth of the width each, and the
        // recents two thirds.
        bottomRow.addView(alphabetKey, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        recentsView = new RecyclerView(getContext());
        recentsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        bottomRow.addView(recentsView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        bottomRow.addView(newKey(getContext().getString(R.string.emoji_delete_key),
                v -> listener.onCodeInput(Key.CODE_DELETE, -1, -1, false)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private TextView newKey(String label, View.OnClickListener onClick) {
        final TextView key = new TextView(getContext());
        key.setGravity(Gravity.CENTER);
        key.setText(label);
        key.setOnClickListener(onClick);
        return key;
    }

    private void createTabs() {
        // The old tabs are removed first, so a rebuild for a new size does not add a second set.
        tabs.removeAllViews();
        for (int c = 0; c < provider.getCategoryCount(); c++) {
            // A final copy of the loop index for the lambda to capture.
            final int category = c;
            tabs.addView(newKey(provider.getTabLabel(c), v -> {
                // A key held on the page is let go with typing before the pager jumps to the
                // category's first page.
                pagerAdapter.releaseCurrentKey(true);
                pager.setCurrentItem(provider.getFirstPage(category), false);
            }), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void selectTab(int category) {
        for (int c = 0; c < tabs.getChildCount(); c++) {
            tabs.getChildAt(c).setSelected(c == category);
            // Tabs that are not selected are dimmed to 40% opacity.
            tabs.getChildAt(c).setAlpha(c == category ? 1f : 0.4f);
        }
    }

    @Override
    public void onPageSelected(int position) {
        final int category = provider.getCategoryOfPage(position);
        // The comparison uses the provider's page before it is updated, so it has to run before
        // setCurrentPage.
        final boolean categoryChanged = category != provider.getCategoryOfPage(provider.getCurrentPage());
        provider.setCurrentPage(position);
        if (categoryChanged) {
            // Recents refresh only when the category changes, not on each page turn within one
            // category.
            refreshRecents();
            selectTab(category);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPressKey(Key key) {
        // Only the key's code is passed on; the other arguments are constants.
        listener.onPressKey(key.getCode(), 0, true);
    }

    @Override
    public void onReleaseKey(Key key, boolean keepPending) {
        // An emoji with output text is sent as text; any other key is sent as its code.
        if (key.getOutputText() != null) listener.onTextInput(key.getOutputText());
        else listener.onCodeInput(key.getCode(), -1, -1, false);
        listener.onReleaseKey(key.getCode(), false);
        // The key joins the recents, either pending or at once as keepPending says, and the
        // recents list is redrawn.
        pagerAdapter.addRecentKey(key, keepPending);
        recentAdapter.notifyDataSetChanged();
    }

    private void refreshRecents() {
        // There is nothing to refresh before the pages exist.
        if (pagerAdapter == null) return;
        pagerAdapter.refreshKeys();
        recentAdapter.notifyDataSetChanged();
    }

    /** The keyboard of the page shown; none while no page is shown. */
    public Keyboard getKeyboard() {
        // The keyboard is taken from the provider's current page, which onPageSelected keeps in
        // step with the pager.
        return pagerAdapter == null ? null : provider.getKeyboardFromPagePosition(provider.getCurrentPage());
    }

    /** Lets go of a key held and adds the pending recents, as the palette closes. */
    public void resetPalette() {
        if (pagerAdapter == null) return;
        pagerAdapter.resetCurrentPage();
        refreshRecents();
    }

    /** Drops the pages; the next showPalette makes them again. */
    public void releaseResources() {
        // resetPalette must run while pagerAdapter still exists; once the adapter is nulled, it
        // returns at once.
        resetPalette();
        if (pager != null) pager.setAdapter(null);
        pagerAdapter = null;
    }
}
