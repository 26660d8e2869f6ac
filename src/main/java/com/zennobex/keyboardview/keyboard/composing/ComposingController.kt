/*
 * Connects the Chinese input logic to the keyboard's composing views. attachToView moves the
 * host's suggest strip into the keyboard's strip container and wraps the host's composing text
 * view in a popup. It then registers this controller as the logic's callback and starts input.
 * From then on the logic pushes data in through updateSuggestions and updateComposing, which keep
 * the latest ChineseSuggestionInfo and drive the strip, the composing text and the popup.
 * Candidate picks, backspace and reset go back to the logic through selectCandidate, onBackspace
 * and onReset. attachToView must run before the view methods, because it sets the lateinit views
 * and the popup they use.
 */
package com.zennobex.keyboardview.keyboard.composing

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.view.ViewGroup
import app.keyboard.res.R
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputCallback
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ChineseSuggestionInfo
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ImeStatus
import com.zennobex.inputmethod.latin.utils.ResourceUtils
import com.zennobex.keyboardview.keyboard.Key
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestMorePage
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ComposingViewCallback
import ime.manager.VertexInputMethodManager

class ComposingController(private val context: Context,
                          private val inputLogic: ChineseInputLogic,
                          internal val host: KeyView) : ComposingCallback, ChineseInputCallback, ComposingViewCallback, ChineseDefaultSuggestMorePage.MorePageListener {


  /**
   * Distance the more page slides over. It is read from the saved keyboard height in attachToView
   * and used as the page's offset above its resting place.
   */
  private var slideDistance = 0
  /**
   * Inflated in attachToView only when the strip is a ChineseDefaultSuggestStripView, so with any
   * other strip this stays unset and touching it fails.
   */
  internal lateinit var morePage: ChineseDefaultSuggestMorePage
  private var separatorKey: Key? = null
  private var keyboardMode = -1
  internal lateinit var suggestStripView: SuggestStripView
  private lateinit var composingTextView: ComposingTextView
  private lateinit var composingContainer: LinearLayout
  private lateinit var composingPopup: PopupWindow
  /**
   * Latest info from the logic, kept so the more page can be given the same data the strip shows.
   */
  private lateinit var suggestionInfo: ChineseSuggestionInfo

  // show/hide more page
  override fun showMorePage(animated: Boolean) {
    val layoutParams = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.MATCH_PARENT
    )

    // suggestionInfo must already be set by updateSuggestions or updateComposing, or reading this
    // lateinit fails.
    morePage.setSuggestionInfo(suggestionInfo)
    morePage.setCandidateCallback(this)
    if (animated) {
      host.addView(morePage, layoutParams)

      // Starts the page a full slideDistance above its place so the animation slides it down to 0;
      // a saved height of 800 starts it at -800.
      morePage.translationY = -slideDistance.toFloat()
      morePage.animate()
        .translationY(0f)
        .setDuration(150)
        .setListener(ShowAnimationListener(this))
    } else {
      // No animation listener runs on this path, so the strip's animating flag is cleared here
      // directly.
      host.addView(morePage, layoutParams)
      (suggestStripView as ChineseDefaultSuggestStripView).setAnimating(false)
    }
  }

  override fun hideMorePage(animated: Boolean) {
    morePage.stopBackspaceRepeat()
    if (animated) {
      // Slides the page back up by slideDistance; HideAnimationListener removes it and resets its
      // translation when the slide ends or is cancelled.
      morePage.animate()
        .translationY(-slideDistance.toFloat())
        .setDuration(150)
        .setListener(HideAnimationListener(this))
    } else {
      host.removeView(morePage)
      (suggestStripView as ChineseDefaultSuggestStripView).setAnimating(false)
    }
  }

  fun attachToView(currentInputView: View) {
    slideDistance = ResourceUtils.getSavedKeyboardHeight(context)

    suggestStripView = host.suggestStripView
    composingTextView = host.composingTextView

    val container = currentInputView.findViewById<FrameLayout>(R.id.main_keyboard_strip_container)
    // Clearing old strips first keeps one strip in the container, and addView would throw if the
    // strip still had a parent.
    detachSuggestStrips(container)
    container.addView(suggestStripView)
    suggestStripView.setChineseSuggestStripViewListener(this)
    // The strip stays hidden until showSuggestStrip or updateVisibility brings it up.
    suggestStripView.setVisibility(View.GONE)

    if (suggestStripView is ChineseDefaultSuggestStripView) {
      (suggestStripView as ChineseDefaultSuggestStripView).setMorePageCallback(this)

      // Inflated without a parent; it only joins the host view when showMorePage adds it.
      morePage = LayoutInflater.from(context).inflate(
        R.layout.chinese_default_more_page,
        null
      ) as ChineseDefaultSuggestMorePage
      morePage.setPinyinMorePageListener(this)
    }

    composingContainer = LayoutInflater.from(context).inflate(
      R.layout.chinese_composing_view_container,
      null
    ) as LinearLayout
    // The inflated container is emptied and the text view taken from any earlier parent, so the
    // popup holds just the composing text view.
    composingContainer.removeAllViews()
    (composingTextView.parent as? ViewGroup)?.removeView(composingTextView)
    composingContainer.addView(composingTextView)

    composingPopup = PopupWindow(context)
    // With clipping off, the popup may extend past the screen edges when it is placed above the
    // keyboard.
    composingPopup.isClippingEnabled = false
    composingPopup.setBackgroundDrawable(null)
    composingPopup.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    composingPopup.contentView = composingContainer

    // The callback is set before startInput so that updates the logic sends while starting already
    // reach this controller.
    inputLogic.setCallback(this)
    inputLogic.startInput()
  }

  // Takes a previous suggest strip out of the container, and this strip off the container it was
  // shown in before, so that it can be added here.
  fun detachSuggestStrips(stripContainer: FrameLayout) {
    // Walks backward so removing a child does not shift the indexes still to be visited; with
    // strips at 0 and 1, index 1 goes first and index 0 stays valid.
    for (i in stripContainer.childCount - 1 downTo 0) {
      if (stripContainer.getChildAt(i) is SuggestStripView) {
        stripContainer.removeViewAt(i)
      }
    }
    (suggestStripView.parent as? ViewGroup)?.removeView(suggestStripView)
  }

  override fun onReset() {
    inputLogic.resetComposing()
  }

  override fun selectCandidate(index: Int) {
    // Negative indexes are ignored and never reach the logic.
    if (index < 0)
      return
    inputLogic.selectSuggestion(index)
    if (suggestStripView is ChineseDefaultSuggestStripView) {
      // An open more page is refreshed with the info held at that moment.
      if (morePage.isShown) {
        morePage.setSuggestionInfo(suggestionInfo)
      }
    }
  }

  override fun updateSuggestions(suggestionInfo: ChineseSuggestionInfo, hasChosenWord: Boolean) {
    this.suggestionInfo = suggestionInfo
    suggestStripView.updateSuggestions(this.suggestionInfo, hasChosenWord)
  }

  fun setSeparatorKey(separatorKey: Key?) {
    this.separatorKey = separatorKey
    // The apostrophe label is forced while idle; updateComposing clears it to null during
    // composing and restores it when composing ends.
    this.separatorKey?.setForceKeyDisplayLabel("'")
  }


  override fun updateComposing(isComposing: Boolean, suggestionInfo: ChineseSuggestionInfo, imeStatus: ImeStatus) {
    this.suggestionInfo = suggestionInfo
    // Not composing: the text is emptied and hidden and the popup dismissed, so no stale text
    // appears on the next show.
    if (!isComposing) {
      separatorKey?.setForceKeyDisplayLabel("'")
      composingTextView.setCurrentComposingText("")
      composingTextView.setVisibility(View.INVISIBLE)
      popupPositioner.dismissPopup()
    } else {
      separatorKey?.setForceKeyDisplayLabel(null)
      composingTextView.updateComposing(suggestionInfo, imeStatus)
      composingTextView.setVisibility(View.VISIBLE)
      popupPositioner.showPopup()
    }
    // Both branches end by letting the strip follow the composing state.
    suggestStripView.updateVisibility(isComposing)
  }

  override fun onBackspace() {
    // Backspace is sent to the logic as an ordinary delete key press.
    inputLogic.sendKey(null, Key.CODE_DELETE, false)
  }

  override fun getComposingText(): String {
    return composingTextView.getCurrentComposingText()
  }

  override fun hideSuggestStrip() {
    suggestStripView.setVisibility(View.GONE)

    suggestStripView.hide()
  }

  override fun isComposingVisible(): Boolean {
    return composingTextView.isTextVisible()
  }

  override fun getActiveSuggestionIndex(): Int {
    // Strips other than the default one always report index 0.
    return if (suggestStripView is ChineseDefaultSuggestStripView)
      (suggestStripView as ChineseDefaultSuggestStripView).getActiveSuggestionIndex()
    else
      0
  }

  override fun clearSuggestions() {
    suggestStripView.clear()
  }

  override fun showSuggestStrip() {
    suggestStripView.setVisibility(View.VISIBLE)
    suggestStripView.show()
  }

  override fun hasComposingText(): Boolean {
    return composingTextView.hasText()
  }

  override fun isInComposingState(): Boolean {
    // Only modes 0 to 4 count as composing. The initial -1 does not.
    return keyboardMode == 0
        || keyboardMode == 1
        || keyboardMode == 2
        || keyboardMode == 3
        || keyboardMode == 4
  }


  // Places the composing popup just above the keyboard view.
  private inner class PopupPositioner
    : Handler(), Runnable {
    // Reused buffer for getLocationInWindow, holding x at 0 and y at 1.
    private val location = IntArray(2)

    fun dismissPopup() {
      if (composingPopup.isShowing) {
        composingPopup.dismiss()
      }
      // Drops any positioning still queued by showPopup, so a dismissed popup is not shown again
      // afterwards.
      removeCallbacks(this)
    }

    fun showPopup() {
      // Measure the container to size the popup.
      composingContainer.measure(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT
      )
      // The popup takes the container's measured size, and run uses this height to sit the popup
      // directly above the keyboard.
      composingPopup.width = composingContainer.measuredWidth
      composingPopup.height = composingContainer.measuredHeight
      // Positioning is deferred to this handler's queue, and run then reads the keyboard's window
      // location.
      post(this)
    }

    override fun run() {
      val keyboardView = host.view
      keyboardView.getLocationInWindow(location)
      // The first run shows the popup and later runs only move and resize it; with the keyboard
      // top at y 1200 and a popup 60 high, the popup goes to y 1140.
      if (!composingPopup.isShowing) {
        composingPopup.showAtLocation(
          keyboardView, Gravity.TOP or Gravity.LEFT, location[0],
          location[1] - composingPopup.height
        )
      } else {
        composingPopup.update(
          location[0], location[1] - composingPopup.height,
          composingPopup.width, composingPopup.height
        )
      }
    }
  }


  /**
   * Created with the controller, so its Handler uses the constructing thread's looper.
   */
  private val popupPositioner = PopupPositioner()

  fun setKeyboardMode(keyboardMode: Int) {
    // Only stored; isInComposingState reads it.
    this.keyboardMode = keyboardMode
  }


  // Clears the composing text when the emoji palette opens.
  fun resetComposingForEmoji() {
    // Composing is reset only while Chinese is the language.
    if (VertexInputMethodManager.getInstance().isChineseSelected()) {
      inputLogic.resetComposing()
    }
  }
}
