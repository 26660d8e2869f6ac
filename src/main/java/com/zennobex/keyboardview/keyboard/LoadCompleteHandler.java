package com.zennobex.keyboardview.keyboard;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import android.util.Log;

class LoadCompleteHandler implements LottieListener<LottieComposition> {

    final DrawableLoadTask loadTask;
    final LottieDrawable drawable;

    LoadCompleteHandler(DrawableLoadTask task, LottieDrawable drawable) {
        loadTask = task;
        this.drawable = drawable;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Calls run in a fixed order: setComposition, then setRepeatCount(INFINITE), then playAnimation.
        drawable.setComposition(composition);
        drawable.setRepeatCount(LottieDrawable.INFINITE);
        // An exception from playAnimation() is logged and swallowed, so it never reaches the caller.
        try{
            drawable.playAnimation();
        }catch (Exception ex){
            Log.e("Task", ex.toString());
        }
    }
}
