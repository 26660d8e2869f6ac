package com.zennobex.keyboardview.keyboard;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import android.util.Log;

class LoadCompleteHandler implements LottieListener<LottieComposition> {

    final DrawableLoadTask loadTask;
    final LottieDrawable completionSource;

    LoadCompleteHandler(DrawableLoadTask task, LottieDrawable doneHandler) {
        loadTask = task;
        completionSource = doneHandler;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Calls run in a fixed order: a, then b with -1, then l.
        completionSource.setComposition(composition);
        completionSource.setRepeatCount(LottieDrawable.INFINITE);
        // An exception from l() is logged and swallowed, so it never reaches the caller.
        try{
            completionSource.playAnimation();
        }catch (Exception ex){
            Log.e("Task", ex.toString());
        }
    }
}
