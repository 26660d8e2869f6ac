package com.zennobex.keyboardview.keyboard;

class ThemeLoadHandlerAlt implements c.a.a.p<c.a.a.d_2> {

    final KeyboardThemeResolver resolver;
    final c.a.a.n completionSource;
    ThemeLoadHandlerAlt(KeyboardThemeResolver resolver, c.a.a.n doneHandler) {
        this.resolver = resolver;
        completionSource = doneHandler;
    }

    @Override
    public void a(c.a.a.d_2 composition) {
        // Same call order as LoadCompleteHandler: a, then b with -1, then l.
        completionSource.a(composition);
        completionSource.b(-1);
        // Unlike LoadCompleteHandler, an exception from l() propagates to the caller.
        completionSource.l();
    }

}
