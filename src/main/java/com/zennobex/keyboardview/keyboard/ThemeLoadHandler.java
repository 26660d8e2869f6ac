package com.zennobex.keyboardview.keyboard;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

class ThemeLoadHandler implements LottieListener<LottieComposition> {

    final KeyboardThemeResolver resolver;
    final LottieDrawable completionSource;
    ThemeLoadHandler(KeyboardThemeResolver resolver, LottieDrawable doneHandler) {
        this.resolver = resolver;
        completionSource = doneHandler;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Same call order as LoadCompleteHandler: a, then b with -1, then l.
        completionSource.setComposition(composition);
        completionSource.setRepeatCount(LottieDrawable.INFINITE);
        // Unlike LoadCompleteHandler, an exception from l() propagates to the caller.
        completionSource.playAnimation();
    }

}
