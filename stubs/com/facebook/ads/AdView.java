// Stand-in for the Facebook Audience Network SDK (an ad service, not served): an empty view that
// never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
