/*
 * Listens to the more page's show animation. It keeps the strip's animating flag true only while
 * the slide runs, so the flag is cleared even if the slide is cancelled.
 */
package com.zennobex.keyboardview.keyboard.composing

import android.animation.Animator
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView

class ShowAnimationListener(private val owner: ComposingController) : Animator.AnimatorListener {

  override fun onAnimationStart(animation: Animator) {
    (owner.suggestStripView as ChineseDefaultSuggestStripView).setAnimating(true)
  }

  override fun onAnimationEnd(animation: Animator) {
    (owner.suggestStripView as ChineseDefaultSuggestStripView).setAnimating(false)
  }

  override fun onAnimationCancel(animation: Animator) {
    (owner.suggestStripView as ChineseDefaultSuggestStripView).setAnimating(false)
  }

  override fun onAnimationRepeat(animation: Animator) {

  }
}
