/*
 * Draws one page (group) of pinyin candidates as a horizontal strip and turns taps into candidate
 * selections. updateSelection stores the selected group and offset, refreshes the optional more
 * button, then calls layoutGroups. layoutGroups packs candidates into the usable width, records
 * group boundaries in the inherited suggestionInfo and sets the shared spacing offsetX. onDraw
 * paints the selected group with that spacing and rebuilds textBounds, which findTouchedIndex
 * reads on touch-up to choose the candidate passed to the ComposingCallback. The more button
 * toggles a separate page through ComposingViewCallback.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.keyboard.res.DrawableIds;
import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;
import com.zennobex.keyboardview.keyboard.composing.ComposingCallback;
import com.zennobex.keyboardview.keyboard.composing.SuggestStripView;

import java.util.List;
import java.util.Vector;

public class ChineseDefaultSuggestStripView extends SuggestStripView implements View.OnClickListener {
    private Drawable separatorDrawable, moreDrawable, moreDrawableActive;
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Touch rectangles of the drawn group's candidates, indexed by offset within the group. onDraw
     * clears and refills it on every draw.
     */
    private Vector<RectF> textBounds;

    /**
     * The absolute list index is the group start plus this offset.
     */
    private int selectedGroup, selectedOffset;

    private float suggestMargin;
    /**
     * Extra per-side spacing derived by layoutGroups from a group's leftover width. One value is
     * shared by whichever group is drawn.
     */
    private float offsetX;
    private boolean highlightEnabled = true;
    private int suggestedColor,typedColor;

    private ImageView moreButton;
    private ComposingViewCallback morePageCallback;
    private int extraPadding = 0;
    /**
     * -1 means nothing is laid out, which forces the next layoutGroups call to do the work.
     * findTouchedIndex ignores touches unless this equals selectedGroup.
     */
    private int lastLaidOutGroup = -1;
    private boolean expanded = false;
    private int moreButtonWidth;
    private boolean animating = false;
    private ComposingCallback composingCallback;
    private KeyboardThemeResolver themeResolver = new KeyboardThemeResolver();

    public ChineseDefaultSuggestStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, 0, R.style.SuggestionStripView_Custom);
        // Both arrays use the same styleable, but this one also honours the
        // suggestionStripViewStyle theme attribute. Both are recycled once every value is read.
        final TypedArray themedAttrs = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, R.attr.suggestionStripViewStyle, R.style.SuggestionStripView);

        Drawable drawable = getResources().getDrawable(DrawableIds.pinyin_separator);
        separatorDrawable = themeResolver.getDrawableOrFallback(10, drawable);
        moreDrawable = themeResolver.getDrawableFromArray(13, customAttrs);
        moreDrawableActive = themeResolver.getDrawableFromArray(14,customAttrs);
        int defaultSuggestColor =0;
        suggestedColor = themeResolver.getColor(29,
                themedAttrs.getColor(R.styleable.SuggestionStripView_colorSuggested, 0),
               defaultSuggestColor);
        typedColor = themeResolver.getColor(27,
                themedAttrs.getColor(R.styleable.SuggestionStripView_colorTypedWord, 0),
               defaultSuggestColor);
        themedAttrs.recycle();
        customAttrs.recycle();
        suggestMargin = getResources().getDimension(R.dimen.pinyin_suggest_margin);
        textBounds = new Vector<RectF>();
        int textSize = getResources().getDimensionPixelOffset(R.dimen.pinyin_suggest_text_size);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // Metrics depend on text size, so they are taken only after setTextSize. onDraw uses them
        // for the baseline and the touch rectangles.
        fontMetrics = paint.getFontMetricsInt();
    }

    /**
     * Draws the separator at x = left, inset 30px top and bottom, and returns its width so the
     * caller can advance x. On a 120px-tall strip the bounds run from y 30 to 90.
     */
    private float drawSeparator(Canvas canvas, float left) {
        int inset = 30;
        int x = (int)left;
        int height = getMeasuredHeight();

        separatorDrawable.setBounds(x, inset, x + separatorDrawable.getIntrinsicWidth(), height - inset);
        separatorDrawable.draw(canvas);
        return separatorDrawable.getIntrinsicWidth();
    }

    /**
     * Offset 2 in a group starting at 7 gives index 9.
     */
    private int getAbsoluteIndex(int offset, int group) {
        return offset + suggestionInfo.getGroupStart(group);
    }

    /**
     * Returns the first candidate whose rectangle strictly contains the point, otherwise the one
     * whose centre is nearest by squared distance, so a tap beside the candidates still picks one.
     * Example: centres at x 50 and 150 on one row and a tap at x 120 give 70² against 30², so
     * offset 1 is chosen. Returns -1 when nothing usable is drawn.
     */
    private int findTouchedIndex(int x, int y) {
        int minIdx = -1;
        if (isValidGroup(selectedGroup) && isGroupLaidOut(selectedGroup) && textBounds.size() != 0) {
            int begin = suggestionInfo.getGroupStart(selectedGroup);
            int nextGroupStart = suggestionInfo.getGroupStart(selectedGroup+1);
            int itemCount = nextGroupStart - begin;
            // Fewer rectangles than items means this group has not been fully drawn since its
            // layout.
            if (textBounds.size() < itemCount) {
                return -1;
            }
            float minDistance = Float.MAX_VALUE;
            for (int i = 0; i < itemCount; i++) {
                RectF boundText = textBounds.elementAt(i);
                if (boundText.left < x && boundText.right > x && boundText.top < y && boundText.bottom > y) {
                    return i;
                } else {
                    float rx = (boundText.left + boundText.right) / 2 - x;
                    float ry = (boundText.top + boundText.bottom) / 2 - y;
                    float distance = rx * rx + ry * ry;
                    if (distance < minDistance) {
                        minDistance = distance;
                        minIdx = i;
                    }
                }
            }
        }
        return minIdx;
    }

    private boolean isGroupLaidOut(int group) {
        return lastLaidOutGroup == group;
    }

    private boolean hasMoreButton() {
        return moreButton != null;
    }

    private boolean isValidGroup(int group) {
        return suggestionInfo != null && suggestionInfo.hasGroup(group);
    }

    private void updateMoreButton() {
        if (!hasMoreButton()) {
            return;
        }
        moreButton.setImageDrawable(expanded ? moreDrawableActive : moreDrawable);
        // The click listener is removed while suggestionInfo is null, so the button does nothing
        // then.
        moreButton.setOnClickListener(suggestionInfo == null ? null : this);
    }

    public float measureWidth(String word) {
        // A candidate's slot is its text plus suggestMargin on both sides: 40px of text with a
        // 12px margin takes 64px.
        return paint.measureText(word) + 2 * suggestMargin;
    }

    /**
     * Ignored until suggestionInfo exists. Otherwise it stores the selection, refreshes the more
     * button, lays out the group and requests a redraw.
     */
    public void updateSelection(int group, int offset, boolean highlight) {
        if (suggestionInfo == null) {
            return;
        }
        selectedGroup = group;
        selectedOffset = offset;
        highlightEnabled = highlight;

        if (hasMoreButton()) {
            setBackground(themeResolver.getDrawableOrFallback(9, getBackground()));
            updateMoreButton();

            if (isEmpty()) {
                this.collapseMore(false);
            }
            boolean hasSuggestions = getSuggestionsList().size() != 0;
            if (hasSuggestions) {
                boolean hasMore = false;
                // The button is visible only when there are current suggestions and
                // getMoreSuggestions(10) returns some. INVISIBLE rather than GONE keeps its space
                // in the layout.
                List<String> moreSuggestionsList = getMoreSuggestions(10);
                if (moreSuggestionsList != null && moreSuggestionsList.size() != 0) {
                    hasMore = true;
                }
                moreButton.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
            } else {
                moreButton.setVisibility(View.INVISIBLE);
            }
        }
        layoutGroups(selectedGroup);
        invalidate();
    }

    public void handleTouch(MotionEvent ev) {
        if (!isValidGroup(selectedGroup)) {
            return;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Only the release selects a candidate. Earlier events are still consumed by onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int idx = findTouchedIndex(x, y);
            if (idx >= 0) {
                invalidate();
                // setChineseSuggestStripViewListener must have been called before a tap reaches
                // this line.
                composingCallback.selectCandidate(getAbsoluteIndex(idx, selectedGroup));
            }
        }
    }

    @Override
    public void setSuggestions(List<String> suggestions, boolean highlight) {
        // Clearing this makes layoutGroups recompute group 0 for the new list.
        lastLaidOutGroup = -1;
        updateSelection(0, 0, highlight);
    }

    @Override
    public void setMoreSuggestionsShown(boolean shown) {
        if (!shown) {
            this.collapseMore(false);
        }
    }

    @Override
    public void dismiss() {
        this.collapseMore(false);
    }

    public void collapseMore(boolean animated) {
        if(morePageCallback != null) {
            morePageCallback.hideMorePage(animated);
        }
        expanded=false;
        updateMoreButton();
    }


    /**
     * Greedily packs candidates into the usable width minus the more button and extra padding. If
     * groups exist beyond the requested one, only that group is measured, to derive offsetX.
     * Otherwise the loop runs from the last known group up to the requested one and appends each
     * following group's start and running character end to suggestionInfo. Returns false with no
     * suggestionInfo or no usable width.
     */
    public boolean layoutGroups(int group) {
        if (suggestionInfo == null) {
            return false;
        }
        if (group == lastLaidOutGroup) {
            return true;
        }
        int listSize = suggestionInfo.getSuggestionList().size();
        int width = ResourceUtils.getUsableWidth(getContext());
        width = width - moreButtonWidth;
        width = width - extraPadding;

        if (width <= 0) {
            return false;
        }
        boolean hasNext = false;
        int firstGroup = suggestionInfo.getGroupCount() - 1;
        if (suggestionInfo.getGroupCount() > group + 1) {
            hasNext = true;
            firstGroup = group;
        }

        for (int g = firstGroup; g <= group; g++) {
            int begin = suggestionInfo.getGroupStart(g);
            // Starting at one separator, a group of n items costs one separator plus n slots of
            // measureWidth and a separator each.
            float usedWidth = separatorDrawable.getIntrinsicWidth();
            int count = 0;
            int charCount = 0;
            float lastTextWidth = 0;
            // Example: width 300, separator 2, slots 100, 120 and 90. The used width goes 2, 104,
            // 226; the third item would make 318, so the group holds two.
            while (usedWidth < width && begin + count < listSize) {
                String text = suggestionInfo.getSuggestionList().get(begin + count);
                float slotWidth = measureWidth(text);
                float nextTextWidth = slotWidth + separatorDrawable.getIntrinsicWidth();
                float nextTotalWidth = usedWidth + nextTextWidth;
                // count == 0 admits the first candidate even if it is too wide, so every group holds
                // at least one item.
                if (nextTotalWidth < width || count == 0) {
                    usedWidth = nextTotalWidth;
                } else {
                    break;
                }
                count += 1;
                charCount += text.length();
                lastTextWidth = nextTextWidth;
            }

            if (!hasNext) {
                suggestionInfo.markGroupStart(begin + count);
                // Each end is the previous group's end plus the characters packed here, so ends
                // are cumulative character positions.
                suggestionInfo.groupEnds.add(suggestionInfo.groupEnds.get(g)+charCount);
            }
            float remaining = width - usedWidth;
            // The leftover is split over both sides of every item: in the example, (300 - 226) / 2
            // / 2 = 18.5 per side.
            float gap = remaining / count / 2;
            // Leftover wider than the last slot means the list ran out before the width did.
            // offsetX is then only lowered to gap, never raised. Otherwise the strip is full and
            // takes the gap, except for a lone item, which gets none. In the example, 74 < 122, so
            // offsetX becomes 18.5.
            if (remaining > lastTextWidth) {
                if (offsetX > gap) {
                    offsetX = gap;
                }
            } else {
                if (count == 1) {
                    gap = 0;
                }
                this.offsetX = gap;
            }
        }
        // Set only on success, so repeat calls return at once and touches on this group are
        // accepted.
        lastLaidOutGroup = group;
        return true;
    }

    @Override
    public void reset() {
        this.collapseMore(false);
    }

    public void expandMore(boolean animated) {
        if(morePageCallback != null) {
            morePageCallback.showMorePage(animated);
        }
        expanded=true;
        updateMoreButton();
    }

    /** Lays the groups out up to this one and tells whether it holds candidates. */
    public boolean hasCandidatesAt(int group) {
        return layoutGroups(group) && suggestionInfo.hasGroup(group);
    }

    /**
     * Unlike updateSelection, this neither lays out nor redraws. Touches are ignored until
     * layoutGroups has run for this group.
     */
    public void setSelectedGroup(int group) {
        selectedGroup = group;
    }

    public boolean isSelectable(int index) {
        return suggestionInfo != null && suggestionInfo.isSelectable(index);
    }

    public int getActiveSuggestionIndex() {
        return suggestionInfo.getGroupStart(selectedGroup) + selectedOffset;
    }


    @Override
    public void onClick(View v) {
        // Clicks arriving while animating is set are dropped.
        if (v.getId() == R.id.more_btn) {
            if(animating) {
                return;
            }
            if (expanded) {
                this.collapseMore(true);
            } else {
                this.expandMore(true);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isEmpty()) {
            return;
        }

        int selectGroupStart = suggestionInfo.getGroupStart(selectedGroup);
        int selectGroupEnd = suggestionInfo.getGroupStart(selectedGroup + 1);
        int listSize = selectGroupEnd - selectGroupStart;
        float xOffset = offsetX + suggestMargin;

        // Clamps the selection into the group: offset 7 in a 5-item group becomes 4.
        if(selectedOffset > listSize-1) {
            selectedOffset = listSize -1;
        }

        textBounds.removeAllElements();
        float x = getPaddingLeft();
        // Centres the font's line box vertically. With height 100, top -30 and bottom 8: (100 -
        // 38) / 2 + 30 = 61.
        int baselineY = (getMeasuredHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
        for(int i=0; i<listSize; i++) {
            String text = getSuggestionsList().get(selectGroupStart+i);
            float textWidth = paint.measureText(text);
            float textRight = textWidth + 2 * xOffset;

            if(textBounds.size() < listSize) {
                textBounds.add(new RectF());
            }
            RectF touchedBound = textBounds.elementAt(i);
            // The touch rectangle spans the whole slot, margin to margin plus 1px on each side,
            // over the font's full line height.
            touchedBound.set(x - 1, fontMetrics.top + baselineY,
                    textRight + x + 1, fontMetrics.bottom + baselineY);
            x += xOffset;

            // The shared paint's color and typeface are set for every item, so the highlight does
            // not carry over to the next one.
            if (selectedOffset == i && highlightEnabled) {
                paint.setColor(typedColor);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(suggestedColor);
                paint.setTypeface(Typeface.DEFAULT);
            }

            canvas.drawText(text, x, baselineY, paint);
            // A slot advances x by xOffset, the text width and xOffset again. A separator follows
            // every item except the last.
            x += textWidth + xOffset;
            if(i!=listSize-1) {
                x += drawSeparator(canvas, x);
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moreButton = findViewById(R.id.more_btn);
        // Without a more button no width is reserved, and updateSelection skips all more-page
        // handling.
        if (hasMoreButton()) {
            moreButtonWidth =  getResources().getDimensionPixelOffset(R.dimen.pinyin_suggest_more_btn_width);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always consumes the event. Returning true for ACTION_DOWN makes Android deliver the
        // later ACTION_UP that handleTouch acts on.
        handleTouch(ev);
        return true;
    }

    public void setMorePageCallback(ComposingViewCallback morePageCallback) {
        this.morePageCallback = morePageCallback;
    }

    @Override
    public void setChineseSuggestStripViewListener(ComposingCallback callback) {
        this.composingCallback = callback;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setExtraPadding(int extraPadding) {
        // Read by layoutGroups, so it affects only groups laid out afterwards; an already laid-out
        // group is not repacked.
        this.extraPadding = extraPadding;
    }
}
