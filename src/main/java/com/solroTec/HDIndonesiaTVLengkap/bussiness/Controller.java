/*
 * Holds the app-wide interstitial logic as the Application object. onCreate stores the instance
 * and reads the AdMob and Facebook interstitial ids from the "DataBaseSettingApp" cache. loadAds
 * creates and starts loading both ads, and showAdThenStart shows one before starting an activity
 * from the caller's context. In AdMob-first mode, a loaded Facebook ad is used even when no AdMob
 * object exists, and in Facebook-first mode AdMob is tried even when no Facebook object exists.
 * isAdReady reports readiness with AdMob taking precedence.
 */
package com.solroTec.HDIndonesiaTVLengkap.bussiness;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Controller extends Application {

    public static final String TAG = Controller.class.getSimpleName();
    /**
     * Assigned in onCreate to the running Application object and shared statically.
     */
    private static Controller instance;

    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;

    private boolean adMobFirst = true;
    private int adCounter;
    private String adMobInterstitialId;
    private String facebookPlacementId;

    /**
     * Uses the Application itself as the ad context and builds a fresh object on each call, so the
     * close listener must be set again before each show.
     */
    private void loadAdMobInterstitial(){
        if(adMobInterstitialId!=null){
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId(adMobInterstitialId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adMobInterstitial.loadAd(adRequest);
        }
    }

    /**
     * onCreate does not call this. Until something does, both interstitial fields stay null and
     * showAdThenStart only starts the intent.
     */
    public void loadAds(){
        loadAdMobInterstitial();

        if(facebookPlacementId!=null){
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookPlacementId);
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reload for the next time.
                    facebookInterstitial.loadAd();
                }
            });
            facebookInterstitial.loadAd();
        }
    }

    /**
     * The caller's context, not the Application, launches the intent in every branch. AdMob first:
     * AdMob if loaded, else Facebook if loaded, else start at once. Facebook first: Facebook if
     * loaded, else AdMob if loaded, else start at once.
     */
    public void showAdThenStart(final Context context, final Intent intent){
        if(adMobFirst){
            if(adMobInterstitial!=null){
                // Set before show so that closing the ad reloads AdMob and then navigates.
                adMobInterstitial.setAdListener(new AdListener(){
                    public void onAdClosed(){
                        loadAdMobInterstitial();
                        if(intent!=null){
                            context.startActivity(intent);
                        }
                    }
                });
                if(adMobInterstitial.isLoaded()){
                    adMobInterstitial.show();
                }else if(facebookInterstitial!=null && facebookInterstitial.isAdLoaded()){
                    // Reached only in AdMob-first mode, when AdMob is not loaded and isAdLoaded()
                    // returns true.
                    showFacebookAdThenStart(context, intent);
                }else if(intent!=null){
                    context.startActivity(intent);
                }
            }else if(facebookInterstitial!=null && facebookInterstitial.isAdLoaded()){
                showFacebookAdThenStart(context, intent);
            }else {
                if(intent!=null){
                    context.startActivity(intent);
                }
            }
        }else {
            // Without a Facebook ad the AdMob branch below still runs.
            if(facebookInterstitial!=null || adMobInterstitial!=null){
                if(facebookInterstitial!=null && facebookInterstitial.isAdLoaded()){
                    showFacebookAdThenStart(context, intent);
                }else if(adMobInterstitial!=null){
                    adMobInterstitial.setAdListener(new AdListener(){
                        public void onAdClosed(){
                            loadAdMobInterstitial();
                            if(intent!=null){
                                context.startActivity(intent);
                            }
                        }
                    });
                    if(adMobInterstitial.isLoaded()){
                        adMobInterstitial.show();
                    }else if(intent!=null){
                        context.startActivity(intent);
                    }
                }else if(intent!=null){
                    context.startActivity(intent);
                }
            }else {
                // Neither object exists, e.g. before loadAds has run.
                if(intent!=null){
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * With no Facebook object nothing happens and the intent is not started. The callers here
     * reach it only after isAdLoaded() returned true.
     */
    public void showFacebookAdThenStart(final Context context, final Intent intent){
        if(facebookInterstitial!=null){
            // Replaces the listener set in loadAds. Its onInterstitialDismissed() now calls
            // loadAd() and also starts this call's intent.
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookInterstitial.loadAd();
                    if(intent!=null){
                        context.startActivity(intent);
                    }
                }
            });
            // Checked again because the method is public and may be called directly.
            if(facebookInterstitial.isAdLoaded()){
                facebookInterstitial.show();
            }else if(intent!=null){
                context.startActivity(intent);
            }
        }
    }

    /**
     * When an AdMob object exists, its state alone decides, even if isAdLoaded() would return true.
     * Facebook is checked only when no AdMob id was found.
     */
    public boolean isAdReady(){
        if(adMobInterstitial!=null){
            return adMobInterstitial.isLoaded();
        }else if(facebookInterstitial!=null){
            return facebookInterstitial.isAdLoaded();
        }
        // Neither object exists, which is the case before loadAds runs.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the settings are read, so the static instance exists even if reading them
        // throws.
        instance = this;

        ApiParser parser = new ApiParser(this);
        JsonStore store = new JsonStore(this);
        // The store is opened just for one read and closed right away. The ids are fixed for the
        // life of the process.
        store.open();
        String data = store.getData("DataBaseSettingApp");
        store.close();
        adMobInterstitialId = parser.getAdmobInterstitialId(data);
        facebookPlacementId = ApiParser.getFbInterstitialId(data);

        // Read once here. It orders both networks in showAdThenStart.
        adMobFirst = getResources().getBoolean(R.bool.is_admob_first);
        adCounter = 0;
    }
}
