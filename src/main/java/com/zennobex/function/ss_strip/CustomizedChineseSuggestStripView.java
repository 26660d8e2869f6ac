/*
 * Splits the Chinese suggestions into pages of three slots and shows them in a ViewPager with left
 * and right arrow buttons. setSuggestions works out the page count, hands the list to the inner
 * adapter and goes back to page 0. The adapter builds a row of three TextViews for each page, and
 * tapping a slot that is not blank reports the slot's index in the whole list to the
 * ComposingCallback. Arrow taps and page selections both end in updateArrowColors.
 */
package com.zennobex.function.ss_strip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.keyboardview.keyboard.composing.ComposingCallback;
import com.zennobex.keyboardview.keyboard.composing.SuggestStripView;

import java.util.List;

public class CustomizedChineseSuggestStripView extends SuggestStripView implements View.OnClickListener {

    private ViewPager viewPager;
    private ChineseSuggestPagerAdapter suggestAdapter;
    /**
     * Read only when a slot is tapped, so it can be set after the pages are built.
     */
    private ComposingCallback listener;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Number of three-slot pages. setSuggestions keeps it equal to the adapter's own count, and
     * the arrow bounds checks rely on it.
     */
    private int pageCount;

    public CustomizedChineseSuggestStripView(Context context) {
        super(context);
    }

    public CustomizedChineseSuggestStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedChineseSuggestStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An arrow is hidden by making its text transparent, not by disabling it; onClick's bounds
     * checks make a hidden arrow do nothing. With 0 or 1 pages both arrows are hidden. With 4
     * pages and page 3 selected, only the left arrow stays black.
     */
    final void updateArrowColors() {
        int currentItem = viewPager.getCurrentItem();
        leftButton.setTextColor(currentItem == 0 ? Color.TRANSPARENT : Color.BLACK);
        rightButton.setTextColor(currentItem == pageCount - 1 || pageCount == 0 ? Color.TRANSPARENT : Color.BLACK);
    }

    @Override
    public void setSuggestions(List<String> suggestions, boolean isRtlLanguage) {

        // Set on every call, before the list is read.
        setSuggestionLimit(50);

        // Ceiling division by three. For example, 7 suggestions give surplus 1 and 7/3+1 = 3
        // pages, 6 give 2 pages, and 0 give 0 pages.
        int surplus = getSuggestionsList().size() % 3;
        pageCount = surplus == 0 ? getSuggestionsList().size() / 3 : getSuggestionsList().size() / 3 + 1;
        suggestAdapter.setData(getSuggestionsList(), pageCount);
        // Returns to the first page without animation. The arrows are refreshed explicitly because
        // onPageSelected may not fire if the pager is already on page 0.
        viewPager.setCurrentItem(0, false);
        updateArrowColors();
    }

    /**
     * Moves one page per arrow tap. It returns early at either end, or for any other view, so the
     * colours are recomputed only after a real page change.
     */
    @Override
    public void onClick(View view) {
        // Adjust current page
        switch (view.getId()) {
            case R.id.left:
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    return;
                }
                break;

            case R.id.right:
                if (viewPager.getCurrentItem() < pageCount - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    return;
                }
                break;

            default:
                return;
        }
        updateArrowColors();
    }

    /**
     * Every other method dereferences the fields set here, so none of them may run before
     * inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftButton = findViewById(R.id.left);
        leftButton.setOnClickListener(this);

        rightButton = findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        viewPager = findViewById(R.id.view_pager);
        suggestAdapter = new ChineseSuggestPagerAdapter();
        viewPager.setAdapter(suggestAdapter);
        viewPager.addOnPageChangeListener(new ChineseSuggestPageListener(this));
    }

    @Override
    public void setChineseSuggestStripViewListener(ComposingCallback listener) {
        this.listener = listener;
    }

    private class ChineseSuggestPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private List<String> suggestions;
        /**
         * Separate from the outer pageCount; setData keeps the two equal.
         */
        private int pageCount;

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so rows never keep old words.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.customized_chinesed_suggest_view_item, container, false);
            for (int i = 0; i < 3; i++) {
                // Page p covers indices 3p to 3p+2. For example, page 2, slot 1 gives index 7.
                int suggestionIndex = position * 3 + i;

                // Slots past the end of the list show an empty string. With 7 suggestions, page 2
                // holds index 6 and leaves the slots for indices 7 and 8 blank.
                String suggestItem = suggestionIndex >= suggestions.size() ? "" : suggestions.get(suggestionIndex);

                TextView suggestionTextView = linearLayout.findViewById(i == 0 ? R.id.item1 : (i == 1 ? R.id.item2 : R.id.item3));
                suggestionTextView.setText(suggestItem);
                // Blank slots ignore taps. The listener gets the index in the whole list, not the
                // slot's position on the page.
                suggestionTextView.setOnClickListener(textView -> {
                    if (!suggestItem.equals("")) {
                        listener.selectCandidate(suggestionIndex);
                    }
                });
            }
            // The view is inflated without attaching, added here, and returned as the page key
            // that isViewFromObject compares against.
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public void setData(List<String> suggestions, int pageCount) {
            // Stores the reference it is given.
            this.suggestions = suggestions;
            this.pageCount = pageCount;
            notifyDataSetChanged();
        }
    }
}
