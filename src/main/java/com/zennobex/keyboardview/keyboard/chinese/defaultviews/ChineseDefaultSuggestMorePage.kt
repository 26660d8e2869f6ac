/*
 * Shows a vertically paged, snapping list of Chinese candidate groups, with four groups on each
 * page, plus up, down, backspace and reset controls. setSuggestionInfo probes how many groups hold
 * candidates, turns that into a page count, and rebinds the adapter, whose view holders fill four
 * strip views per page. currentPage, the adapter and the listeners are shared with helper classes
 * through companion accessors, which also let them reach the button refresh and the
 * backspace-repeat scheduling. Holding backspace runs a self-rescheduling Handler chain that calls
 * the listener and rebuilds the pages until it is cancelled. setCandidateCallback and
 * setPinyinMorePageListener must be called before items are created or buttons are used, because
 * those fields are lateinit.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ChineseSuggestionInfo
import com.zennobex.keyboardview.R
import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver
import com.zennobex.keyboardview.keyboard.composing.ComposingCallback

/**
 * 功能描述：拼音键盘的更多候选词view
 */
class ChineseDefaultSuggestMorePage(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs),
    View.OnClickListener {
    /**
     * Posts delayed messages tied to this view; only messages whose obj is this view are removed
     * on cancel.
     */
    private var repeatHandler: BackspaceRepeatHandler

    /**
     * Index of the page shown, kept in 0 until pageCount - 1; setSuggestionInfo resets it and the
     * companion setter changes it.
     */
    private var currentPage = 0

    private lateinit var recyclerView: RecyclerView
    private lateinit var morePageAdapter: MorePageAdapter

    private lateinit var upButton: ImageView
    private lateinit var downButton: ImageView

    /**
     * Read again on every backspace repeat, so setSuggestionInfo must run before a repeat starts.
     */
    private lateinit var suggestionInfo: ChineseSuggestionInfo

    private lateinit var morePageListener: MorePageListener
    private lateinit var candidateCallback: ComposingCallback

    private var upDrawable: Drawable
    private var upDisabledDrawable: Drawable
    private var downDrawable: Drawable
    private var downDisabledDrawable: Drawable
    private var backspaceDrawable: Drawable
    private var resetDrawable: Drawable

    init {
        // A clickable view consumes touches on its empty areas, so they do not reach views behind
        // the panel.
        isClickable = true
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, 0, R.style.SuggestionStripView_Custom)

        // 按属性下标读取更多候选页的图标
        val keyboardThemeResolver = KeyboardThemeResolver()
        upDrawable = keyboardThemeResolver.getDrawableFromArray(15, styledAttrs)
        upDisabledDrawable = keyboardThemeResolver.getDrawableFromArray(16, styledAttrs)
        downDrawable = keyboardThemeResolver.getDrawableFromArray(17, styledAttrs)
        downDisabledDrawable = keyboardThemeResolver.getDrawableFromArray(18, styledAttrs)
        backspaceDrawable = keyboardThemeResolver.getDrawableFromArray(19, styledAttrs)
        resetDrawable = keyboardThemeResolver.getDrawableFromArray(20, styledAttrs)
        styledAttrs.recycle()

        // A plain white background is used when the theme gives no drawable at this index.
        background = keyboardThemeResolver.getDrawableOrFallback(21, ColorDrawable(Color.WHITE))

        repeatHandler = BackspaceRepeatHandler()
    }

    /**
     * Counts groups from 1 upward until one has no candidates, then rounds up to whole pages of
     * four. Example: groups 1 to 9 have candidates and group 10 has none, so i is 9, 9 / 4 is 2,
     * the remainder adds one, and the result is 3 pages. If group 1 is empty the result is 0. A
     * new probe strip view is built for each group and is given the same extra padding as the real
     * rows, so its answer matches what they would show.
     */
    private fun computePageCount(suggestionInfo: ChineseSuggestionInfo): Int {
        val functionWidth = context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_function_width)
        val itemPadding = context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_item_padding) * 2

        var i = 0
        while (true) {
            val probe = ChineseDefaultSuggestStripView(context, null)
            probe.setChineseSuggestionInfo(suggestionInfo, false)
            probe.setExtraPadding(functionWidth + itemPadding)
            val hasCandidates: Boolean = probe.hasCandidatesAt(i + 1)
            probe.setSelectedGroup(i + 1)
            if (!hasCandidates) {
                var count = i / 4
                if (i % 4 != 0) {
                    count++
                }

                return count
            } else if (i == 200) {
                return 50
            }
            i++
        }

    }

    fun stopBackspaceRepeat() {
        cancelBackspaceRepeat()
    }

    private fun cancelBackspaceRepeat() {
        repeatHandler.cancelMessages(this)
    }

    private fun scheduleBackspaceRepeat(repeatCount: Int) {
        // The first repeat waits 400 ms; every later step waits 50 ms.
        val delay = if (repeatCount == 1) 400 else 50
        repeatHandler.sendRepeatMessage(this, repeatCount, delay)
    }

    /**
     * Each handled repeat message schedules the following repeat, so the chain keeps running until
     * cancelBackspaceRepeat removes the pending message.
     */
    fun onBackspaceRepeat(repeatCount: Int) {
        // The next message is queued before the backspace runs, so the chain continues at the 50
        // ms step until cancelBackspaceRepeat removes it.
        scheduleBackspaceRepeat(repeatCount + 1)
        morePageListener.onBackspace()
        // Recomputes the pages and resets currentPage to 0, but only while the page is visible;
        // suggestionInfo must already have been set.
        if (isShown) setSuggestionInfo(suggestionInfo)
    }

    private fun updateDownButton() {
        // Uses the disabled icon on the last page.
        downButton.setImageDrawable(if (currentPage == morePageAdapter.pageCount - 1) downDisabledDrawable else downDrawable)
    }

    private fun updateUpButton() {
        upButton.setImageDrawable(if (currentPage == 0) upDisabledDrawable else upDrawable)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both page moves are posted to the RecyclerView's queue, so they run after the
            // current event has been handled.
            R.id.btn_up -> recyclerView.post(UpPageRunnable(this))
            R.id.btn_down -> recyclerView.post(DownPageRunnable(this))
            // The backspace button also uses this listener, but its id has no branch here;
            // backspace is handled through its touch listener.
            R.id.btn_reset -> morePageListener.onReset()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        currentPage = 0
        morePageAdapter = MorePageAdapter(context)
        // Placeholder count used until the first setSuggestionInfo call replaces it.
        morePageAdapter.pageCount = 50

        recyclerView = findViewById(R.id.recyclerview)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = morePageAdapter
        recyclerView.addOnScrollListener(PageScrollListener(this, linearLayoutManager))
        // A PagerSnapHelper makes each fling or drag settle on exactly one item, so one adapter
        // item acts as one page.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        upButton = findViewById(R.id.btn_up)
        upButton.setOnClickListener(this)
        downButton = findViewById(R.id.btn_down)
        downButton.setOnClickListener(this)
        val backspace = findViewById<ImageView>(R.id.btn_backspace)
        backspace.setImageDrawable(backspaceDrawable)
        backspace.setOnClickListener(this)
        val reset = findViewById<ImageView>(R.id.btn_reset)
        reset.setImageDrawable(resetDrawable)
        reset.setOnClickListener(this)

        backspace.setOnTouchListener(BackspaceTouchListener(this))
    }

    fun setSuggestionInfo(chineseSuggestionInfo: ChineseSuggestionInfo) {
        // The count is computed from the new info before any state changes, and the old page index
        // is dropped.
        val pageCount = computePageCount(chineseSuggestionInfo)
        currentPage = 0
        this.suggestionInfo = chineseSuggestionInfo
        morePageAdapter.chineseSuggestionInfo = suggestionInfo
        morePageAdapter.pageCount = pageCount
        // Assigning the adapter again makes the RecyclerView discard its current item views and
        // bind fresh ones with the new info and count.
        recyclerView.adapter = morePageAdapter
        updateUpButton()
        updateDownButton()
    }

    fun setCandidateCallback(listener: ComposingCallback) {
        candidateCallback = listener
    }

    fun setPinyinMorePageListener(listener: MorePageListener) {
        morePageListener = listener
    }

    /**
     * 功能描述：更多候选view Adapter
     */
    inner class MorePageAdapter(private val context: Context) : RecyclerView.Adapter<PinyinCandidateViewHolder>() {
        /**
         * Starts at 0 and is set to 50 in onFinishInflate before any info exists; setSuggestionInfo
         * replaces it with the computed count.
         */
        var pageCount: Int = 0
        /**
         * lateinit: binding before setSuggestionInfo throws.
         */
        lateinit var chineseSuggestionInfo: ChineseSuggestionInfo

        override fun getItemCount(): Int {
            return pageCount
        }

        override fun onBindViewHolder(holder: PinyinCandidateViewHolder, position: Int) {
            holder.bindCandidates(position, chineseSuggestionInfo)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinyinCandidateViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.chinese_default_more_page_item_layout, parent, false)

            return PinyinCandidateViewHolder(view, candidateCallback)
        }

    }

    /**
     * 更多候选view Adapter的ViewHolder
     */
    class PinyinCandidateViewHolder(itemView: View, private val listener: ComposingCallback) : RecyclerView.ViewHolder(itemView) {
        private val functionWidth: Int
        private val itemPadding: Int
        private val pinyinCandidateViews: ArrayList<ChineseDefaultSuggestStripView> = ArrayList()

        init {
            functionWidth = itemView.context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_function_width)
            itemPadding = itemView.context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_item_padding) * 2
            pinyinCandidateViews.apply {
                add(itemView.findViewById(R.id.pinyin_candidate_view_1))
                add(itemView.findViewById(R.id.pinyin_candidate_view_2))
                add(itemView.findViewById(R.id.pinyin_candidate_view_3))
                add(itemView.findViewById(R.id.pinyin_candidate_view_4))
            }
        }

        /**
         * Page p shows groups 4p + 1 to 4p + 4. For example, page 2 binds groups 9, 10, 11 and 12.
         * A null info leaves the views as they were.
         */
        fun bindCandidates(page: Int, suggestionInfo: ChineseSuggestionInfo?) {
            if (suggestionInfo == null)
                return

            pinyinCandidateViews.forEachIndexed { index, view ->
                val group = page * 4 + index + 1
                view.setExtraPadding(functionWidth + itemPadding)
                view.setBackgroundColor(Color.TRANSPARENT)
                view.setChineseSuggestStripViewListener(listener)
                view.setChineseSuggestionInfo(suggestionInfo, false)
                view.setSelectedGroup(group)
                // The row views are reused, so the listener, info and group are set again on every
                // bind instead of once at creation.
                view.updateSelection(group, 0, false)
            }
        }
    }

    /**
     * Exposes private state and methods of a given page to classes outside its body.
     */
    companion object {

        fun cancelBackspaceRepeat(page: ChineseDefaultSuggestMorePage) {
            page.cancelBackspaceRepeat()
        }

        fun setCurrentPage(page: ChineseDefaultSuggestMorePage, row: Int) {
            // No bounds check: callers must pass a value between 0 and pageCount - 1 for the
            // buttons to show the right state.
            page.currentPage = row
        }

        fun getCandidateCallback(page: ChineseDefaultSuggestMorePage): ComposingCallback {
            return page.candidateCallback
        }

        fun scheduleBackspaceRepeat(page: ChineseDefaultSuggestMorePage, repeatCount: Int) {
            page.scheduleBackspaceRepeat(repeatCount)
        }

        fun getCurrentPage(page: ChineseDefaultSuggestMorePage): Int {
            return page.currentPage
        }

        fun getSuggestionInfo(page: ChineseDefaultSuggestMorePage): ChineseSuggestionInfo {
            return page.suggestionInfo
        }

        fun getAdapter(page: ChineseDefaultSuggestMorePage): MorePageAdapter {
            return page.morePageAdapter
        }

        fun getMorePageListener(page: ChineseDefaultSuggestMorePage): MorePageListener {
            return page.morePageListener
        }

        fun getRecyclerView(page: ChineseDefaultSuggestMorePage): RecyclerView {
            return page.recyclerView
        }

        fun refreshDownButton(page: ChineseDefaultSuggestMorePage) {
            page.updateDownButton()
        }

        fun refreshUpButton(page: ChineseDefaultSuggestMorePage) {
            page.updateUpButton()
        }
    }

    interface MorePageListener {
        fun onBackspace()
        fun onReset()
    }


    /**
     * handle backspace repeat
     */
    private class BackspaceRepeatHandler : Handler() {
        companion object {
            private const val MSG_REPEAT_BACKSPACE = 12345
        }

        /**
         * Removes only repeat messages whose obj is this page, so other pages' chains keep
         * running.
         */
        fun cancelMessages(page: ChineseDefaultSuggestMorePage) {
            removeMessages(MSG_REPEAT_BACKSPACE, page)
        }

        fun sendRepeatMessage(page: ChineseDefaultSuggestMorePage, repeatCount: Int, delay: Int) {
            // The repeat count travels in arg1 and the view in obj; handleMessage reads both back.
            sendMessageDelayed(obtainMessage(MSG_REPEAT_BACKSPACE, repeatCount, 0, page), delay.toLong())
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each message carries its view and count, so one handler can serve any page.
            if (msg.what == MSG_REPEAT_BACKSPACE)
                (msg.obj as ChineseDefaultSuggestMorePage).onBackspaceRepeat(msg.arg1)
        }

    }

}
