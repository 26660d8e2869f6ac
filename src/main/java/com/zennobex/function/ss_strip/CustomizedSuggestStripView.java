/*
 * Shows SuggestedWords in a ViewPager with three slots per page and left and right arrow buttons.
 * setSuggestions works out the page count, gives the words to the inner adapter and goes back to
 * page 0. Tapping a slot that is not blank passes that word's info to the strip listener's
 * pickSuggestionManually. Arrow taps and page selections both refresh the arrow colours through
 * updateArrowColors.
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
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;

public class CustomizedSuggestStripView extends SuggestionStripView implements View.OnClickListener {

    private ViewPager viewPager;
    private SuggestPagerAdapter suggestAdapter;
    /**
     * Read only when a slot is tapped, so it can be assigned after the pages are built.
     */
    private SuggestionStripViewListener listener;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Page count shared by the arrow bounds checks and updateArrowColors.
     */
    private int pageCount;

    public CustomizedSuggestStripView(Context context) {
        super(context);
    }

    public CustomizedSuggestStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedSuggestStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Transparent text hides an arrow while leaving it clickable; onClick's bounds checks make it
     * a no-op. With 0 or 1 pages both arrows are hidden.
     */
    final void updateArrowColors() {
        int currentItem = viewPager.getCurrentItem();
        leftButton.setTextColor(currentItem == 0 ? Color.TRANSPARENT : Color.BLACK);
        rightButton.setTextColor(currentItem == pageCount - 1 || pageCount == 0 ? Color.TRANSPARENT : Color.BLACK);
    }

    /**
     * Steps one page per arrow. It returns early at either end, so colours are recomputed only
     * after a real move.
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
     * The arrows, the pager and the page listener are wired only after the children exist. Any
     * earlier call to setSuggestions or onClick would hit null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftButton = findViewById(R.id.left);
        leftButton.setOnClickListener(this);

        rightButton = findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        viewPager = findViewById(R.id.view_pager);
        suggestAdapter = new SuggestPagerAdapter();
        viewPager.setAdapter(suggestAdapter);
        viewPager.addOnPageChangeListener(new SuggestPageListener(this));
    }

    @Override
    public void setSuggestionStripViewListener(SuggestionStripViewListener listener, View inputView) {
        // inputView is not used; only the listener is kept.
        this.listener = listener;
    }

    @Override
    public void setSuggestions(SuggestedWords suggestions, boolean isRtlLanguage) {
        // Ceiling division by three. For example, 10 words give surplus 1 and 10/3+1 = 4 pages.
        int surplus = suggestions.size() % 3;
        pageCount = surplus == 0 ? suggestions.size() / 3 : suggestions.size() / 3 + 1;
        suggestAdapter.setData(suggestions, pageCount);
        // Resets to page 0 without animation and refreshes the arrows directly, because
        // onPageSelected may not fire when the page does not change.
        viewPager.setCurrentItem(0, false);
        updateArrowColors();
    }

    /**
     * View pager adapter classes
     */

    private class SuggestPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Holds the reference passed to setData; the tap handlers read it when a tap happens.
         */
        private SuggestedWords suggestions;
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
            // Forces every page to be rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.customized_chinesed_suggest_view_item, container, false);
            for (int i = 0; i < 3; i++) {
                // Page p shows indices 3p, 3p+1 and 3p+2. With 10 words, page 3 shows index 9 and
                // leaves the other two slots blank.
                int suggestionIndex = position * 3 + i;

                String suggestItem = suggestionIndex >= suggestions.size() ? "" : suggestions.getWord(suggestionIndex);

                TextView suggestionTextView = linearLayout.findViewById(i == 0 ? R.id.item1 : (i == 1 ? R.id.item2 : R.id.item3));
                suggestionTextView.setText(suggestItem);
                suggestionTextView.setOnClickListener(textView -> {
                    // The tap is ignored for blank slots. getInfo is read from the adapter's
                    // current suggestions field at tap time, while the displayed text was captured
                    // when the page was built.
                    if (!suggestItem.equals("")) {
                        listener.pickSuggestionManually(suggestions.getInfo(suggestionIndex));
                    }
                });
            }
            // The page view is added to the container and also used as its key for
            // isViewFromObject.
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public void setData(SuggestedWords suggestions, int pageCount) {
            this.suggestions = suggestions;
            this.pageCount = pageCount;
            notifyDataSetChanged();
        }
    }
}
