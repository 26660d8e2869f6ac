/*
 * Setup screen that loads a rectangle ad and a banner ad through the Facebook Audience Network
 * AdView into its layout, and sends taps on its enable row to InputMethodSettingsClickListener,
 * which opens the system input method settings. The activity is set as ad listener only for the
 * rectangle ad, and every listener callback is empty. onDestroy destroys both ad views and clears
 * the fields.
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

public class voilat_activity extends AppCompatActivity implements AdListener {

    private RelativeLayout rectangleAdContainer;
    private AdView bannerAdView;
    private AdView rectangleAdView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_voilat_activity);
        // The container must be looked up before loadRectangleAd runs, because that method adds
        // the new ad view to it.
        this.rectangleAdContainer = (RelativeLayout) findViewById(R.id.rectangleAdContainer);
        loadRectangleAd();
        loadBannerAd();
        ((LinearLayout) findViewById(R.id.layout_enable)).setOnClickListener(new InputMethodSettingsClickListener(this));
    }

    private void loadRectangleAd() {
        // Any earlier rectangle view is destroyed before it is replaced; on the first call from
        // onCreate the field is still null, so this is skipped.
        if (this.rectangleAdView != null) {
            this.rectangleAdView.destroy();
            this.rectangleAdView = null;
        }
        this.rectangleAdView = new AdView(this, "YOUR_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        this.rectangleAdContainer.addView(this.rectangleAdView);
        // The listener is set before loadAd, so load events for this view reach this activity's
        // callbacks.
        this.rectangleAdView.setAdListener(this);
        this.rectangleAdView.loadAd();
    }

    public void loadBannerAd() {
        this.bannerAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAdView);
        this.bannerAdView.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onDestroy() {
        // The null checks let onDestroy run even if an ad view was never created; clearing the
        // fields drops the references to destroyed views.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
            this.bannerAdView = null;
        }
        if (this.rectangleAdView != null) {
            this.rectangleAdView.destroy();
            this.rectangleAdView = null;
        }
        super.onDestroy();
    }
}
