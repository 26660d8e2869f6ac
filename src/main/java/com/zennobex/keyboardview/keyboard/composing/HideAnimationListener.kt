/*
 * Listens to the more page's hide animation. At the start it marks the strip as animating. When
 * the slide ends or is cancelled, it resets the page, removes it from the host and clears the
 * flag, so either outcome leaves the same state.
 */
package com.zennobex.keyboardview.keyboard.composing

import android.animation.Animator
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView

class HideAnimationListener(private val owner: ComposingController) : Animator.AnimatorListener {

  override fun onAnimationStart(animation: Animator) {
    (owner.suggestStripView as ChineseDefaultSuggestStripView).setAnimating(true)
  }

  override fun onAnimationEnd(animation: Animator) {
    // Without this reset, a later unanimated showMorePage would add the page still shifted up by
    // slideDistance.
    owner.morePage.setTranslationY(0f)
    owner.host.removeView(owner.morePage)
    (owner.suggestStripView as ChineseDefaultSuggestStripView).setAnimating(false)
  }

  override fun onAnimationCancel(animation: Animator) {
    owner.morePage.setTranslationY(0f)
    owner.host.removeView(owner.morePage)
    (owner.suggestStripView as ChineseDefaultSuggestStripView).setAnimating(false)
  }

  override fun onAnimationRepeat(animation: Animator) {

  }
}
