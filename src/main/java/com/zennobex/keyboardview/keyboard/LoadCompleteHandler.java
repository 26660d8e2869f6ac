package com.zennobex.keyboardview.keyboard;

import android.util.Log;

class LoadCompleteHandler implements c.a.a.p<c.a.a.d_2> {

    final DrawableLoadTask loadTask;
    final c.a.a.n completionSource;

    LoadCompleteHandler(DrawableLoadTask task, c.a.a.n doneHandler) {
        loadTask = task;
        completionSource = doneHandler;
    }

    @Override
    public void a(c.a.a.d_2 composition) {
        // Calls run in a fixed order: a, then b with -1, then l.
        completionSource.a(composition);
        completionSource.b(-1);
        // An exception from l() is logged and swallowed, so it never reaches the caller.
        try{
            completionSource.l();
        }catch (Exception ex){
            Log.e("Task", ex.toString());
        }
    }
}
