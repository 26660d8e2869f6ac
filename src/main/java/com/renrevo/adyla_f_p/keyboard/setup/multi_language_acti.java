/*
 * A language screen that shows a rectangle ad and a banner and binds its language row to
 * LanguageAddedClickListener. Both ads are created in onCreate after the layout is set, report to
 * this activity's empty AdListener callbacks, and are destroyed in onDestroy.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class multi_language_acti
        extends AppCompatActivity implements AdListener {
    /**
     * Set in onCreate before loadRectangleAd runs; loadRectangleAd adds the ad view into it.
     */
    private RelativeLayout rectangleAdContainer;
    private AdView bannerAd, rectangleAd;
    /**
     * Destroys a previous rectangle before building the next one, then attaches the new view to
     * the container before requesting, so the filled ad renders in place.
     */
    private void loadRectangleAd() {
        if (rectangleAd != null) {
            rectangleAd.destroy();
            rectangleAd = null;
        }
        rectangleAd = new AdView(this, "YOUR_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        rectangleAdContainer.addView(rectangleAd);
        rectangleAd.setAdListener(this);
        rectangleAd.loadAd();
    }
    public void loadBannerAd(){
        bannerAd = new AdView(this,  "YOUR_LANGUAGE_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // banner_container must exist in activity_multi_language_acti; if the lookup returns null,
        // the addView below throws a NullPointerException.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);

        // Request an ad
        bannerAd.loadAd();
    }
    public void onAdClicked(Ad ad) {}

    public void onAdLoaded(Ad ad) {}

    public void onLoggingImpression(Ad ad) {}

    /**
     * Load failures are ignored, and the slot stays empty.
     */
    public void onError(Ad ad, AdError error) {}


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_language_acti);
        rectangleAdContainer = (RelativeLayout) findViewById(R.id.rectangleAdContainer);
        loadRectangleAd();
        loadBannerAd();
        LinearLayout languageRow = (LinearLayout)findViewById(R.id.layout_Language);
        languageRow.setOnClickListener(new LanguageAddedClickListener(this));
    }
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (rectangleAd != null) {
            rectangleAd.destroy();
            rectangleAd = null;
        }
        super.onDestroy();
    }

}
