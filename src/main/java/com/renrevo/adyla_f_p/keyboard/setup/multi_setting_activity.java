/*
 * A settings hub that loads an interstitial and a banner, then binds four rows (languages, theme,
 * settings, privacy) to listeners that each open a screen. The interstitial field is shared with
 * those listeners, which show a loaded ad over the screen they start, null the field and reload;
 * onInterstitialDismissed then destroys the closed ad, and onDestroy frees whatever remains.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class multi_setting_activity
        extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Package-private for the four row listeners; non-null does not mean loaded, so they also
     * check isAdLoaded.
     */
    InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * No AdListener is set here, so the banner's load results go unreported.
     */
    public void loadBannerAd(){
        bannerAd = new AdView(this,  "YOUR_SETTING_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);

        // Request an ad
        bannerAd.loadAd();
    }
    public void onAdClicked(Ad ad) {}

    public void onAdLoaded(Ad ad) {}
    /**
     * Replaces whatever the field holds, even a request still in flight, with a new video-caching
     * request; callbacks come to this activity.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(this, "YOUR_SETTING_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    /**
     * Destroys the ad that closed. The field is nulled only while it still holds that ad; listeners
     * then treat the ad as not loaded until the next load, and a replacement already loading stays.
     */
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
        if (interstitialAd == ad) interstitialAd = null;

    }
    /**
     * Failed loads change nothing here, so the listeners keep finding an unloaded ad and request
     * again on the next tap.
     */
    public void onError(Ad ad, AdError error) {}

    public void onInterstitialDisplayed(Ad ad) {

    }
    public void onLoggingImpression(Ad ad) {}


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_setting_activity);
        loadInterstitialAd();
        loadBannerAd();
        // Each listener keeps this activity and reads its interstitialAd field on every click.
        LinearLayout languagesRow = (LinearLayout)findViewById(R.id.languages_list);
        languagesRow.setOnClickListener(new LanguagesClickListener(this));

        LinearLayout themeRow= (LinearLayout)findViewById(R.id.theme_btn);
        themeRow.setOnClickListener(new ThemeClickListener(this));

        LinearLayout settingsRow =(LinearLayout)findViewById(R.id.setting_btn);
        settingsRow.setOnClickListener(new SettingsClickListener(this));

        LinearLayout privacyRow =(LinearLayout)findViewById(R.id.privacy_btn);
        privacyRow.setOnClickListener(new PrivacyClickListener(this));
    }
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

}
