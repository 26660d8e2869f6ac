/*
 * Hosts the setup wizard screen. It loads an interstitial, a rectangle ad and a banner, then binds
 * three rows to click listeners. The interstitial field is shared state: the row listeners check
 * isAdLoaded, show the ad, null the field and call loadInterstitialAd, while
 * onInterstitialDismissed destroys the closed ad. Back presses open a rate dialog instead of
 * leaving, and onDestroy releases all three ads.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public final class SetupWizardActivity extends Activity implements AdListener, InterstitialAdListener {
    /**
     * Package-private so the row listeners can read and replace it; a non-null ad may still be
     * loading or may have failed.
     */
    InterstitialAd interstitialAd;

    private RelativeLayout rectangleAdContainer;
    private AdView bannerAd,rectangleAd;
    /**
     * Needs rectangleAdContainer, so it runs only after setContentView and the lookup in onCreate;
     * any earlier view is destroyed before a new one is built.
     */
    private void loadRectangleAd() {
        if (rectangleAd != null) {
            rectangleAd.destroy();
            rectangleAd = null;
        }
        rectangleAd = new AdView(this, "YOUR_RECTANGLE_PLACEMENT_ID" , AdSize.RECTANGLE_HEIGHT_250);
        rectangleAdContainer.addView(rectangleAd);
        rectangleAd.setAdListener(this);
        rectangleAd.loadAd();
    }
    public void loadBannerAd(){
        bannerAd = new AdView(this,  "YOUR_SETUP_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);

        // Request an ad
        bannerAd.loadAd();
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_wizard);
        rectangleAdContainer = (RelativeLayout) findViewById(R.id.rectangleAdContainer);
        // All three loads start before the rows are bound, so an early tap may find the
        // interstitial still loading and take the no-ad path.
        loadInterstitialAd();
        loadRectangleAd();
        loadBannerAd();
        // Go by the ids: the layout_select row opens voilat_activity, and the layout_enable row
        // opens select_keyboard.
        LinearLayout enableRow = (LinearLayout)findViewById(R.id.layout_select);
        enableRow.setOnClickListener(new VoilatClickListener(this));

        LinearLayout selectRow = (LinearLayout)findViewById(R.id.layout_enable);
        selectRow.setOnClickListener(new SelectKeyboardClickListener(this));

        LinearLayout settingsRow = (LinearLayout)findViewById(R.id.img_settings);
        settingsRow.setOnClickListener(new SettingClickListener(this));

    }
    public void onAdLoaded(Ad ad) {

    }
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {

    }
    /**
     * Overrides back without calling super, so the wizard closes only through the dialog's
     * negative button; the positive one goes to RateAppClickListener.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle("Multi Keyboard_2020")
                .setMessage("Do you want to rate this app")
                .setPositiveButton("yes", new RateAppClickListener(this))
                .setNegativeButton("no", new FinishOnClickListener(this))
                .show();
    }
    /**
     * Destroys whatever the field holds, including an ad still loading, then starts a new request
     * with video caching; its results come to this activity's callbacks.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(this, "YOUR_SETUP_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    /**
     * Destroys the dismissed ad. The field is nulled only while it still holds that ad, so listeners
     * take the no-ad path until loadInterstitialAd runs again; a replacement already loading stays.
     */
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        if (interstitialAd == ad) interstitialAd = null;

    }
    /**
     * A failed load leaves the field non-null but not loaded, so the listeners fall to their
     * reload path.
     */
    public void onError(Ad ad, AdError error) {}

    public void onInterstitialDisplayed(Ad ad) {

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
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }
}
