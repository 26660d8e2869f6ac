package com.zennobex.keyboardview.keyboard;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

class ThemeLoadHandler implements LottieListener<LottieComposition> {

    final KeyboardThemeResolver resolver;
    final LottieDrawable drawable;
    ThemeLoadHandler(KeyboardThemeResolver resolver, LottieDrawable drawable) {
        this.resolver = resolver;
        this.drawable = drawable;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Same call order as LoadCompleteHandler: setComposition, then setRepeatCount(INFINITE), then playAnimation.
        drawable.setComposition(composition);
        drawable.setRepeatCount(LottieDrawable.INFINITE);
        // Unlike LoadCompleteHandler, an exception from playAnimation() propagates to the caller.
        drawable.playAnimation();
    }

}
