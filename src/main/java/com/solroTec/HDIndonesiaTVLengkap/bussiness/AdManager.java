/*
 * Shows interstitial and banner ads from two networks, AdMob and Facebook, and lets the boolean
 * resource is_admob_first decide which network is tried first. The constructor reads the four ad
 * unit ids from the JSON cached under "DataBaseSettingApp" and keeps the context in a static
 * field. loadAds must run before showInterstitialThen can display anything, because both
 * interstitial fields stay null until then. showInterstitialThen shows whichever loaded
 * interstitial the order allows and starts the given intent when the ad closes, or at once when no
 * ad is ready. The banner methods add a view to the caller's layout, keep the layout hidden until
 * a load succeeds, and add the other network's banner when a load fails.
 */
package com.solroTec.HDIndonesiaTVLengkap.bussiness;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    public static final String TAG = AdManager.class.getSimpleName();
    /**
     * Static, so every AdManager shares it and each constructor call overwrites it. All ad objects
     * and every startActivity call use the context from the most recent construction.
     */
    private static Context appContext;

    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;

    /**
     * The default is overwritten in the constructor from the resource, so the value here only
     * holds before construction finishes.
     */
    private boolean adMobFirst = true;
    private int adCounter;

    /**
     * Each id is whatever the parser returned. Every loader checks its id for null and skips that
     * network when it is null.
     */
    private String adMobInterstitialId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String adMobBannerId;

    /**
     * Builds a new InterstitialAd each time and replaces the field, so the new object has no
     * listener. showInterstitialThen therefore sets its listener again before every show.
     */
    private void loadAdMobInterstitial(){
        if(adMobInterstitialId !=null){
            adMobInterstitial = new InterstitialAd(appContext);
            adMobInterstitial.setAdUnitId(adMobInterstitialId);
            // Marking the emulator as a test device makes emulator runs receive test ads instead
            // of live ones.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adMobInterstitial.loadAd(adRequest);
        }
    }

    /**
     * Both loads are asynchronous: isLoaded() and isAdLoaded() report readiness only later, so
     * calling showInterstitialThen right after this usually just starts the intent.
     */
    public void loadAds(){
        loadAdMobInterstitial();

        if(facebookInterstitialId !=null){
            // A new Facebook object is made on each loadAds call, but the dismissal listener below
            // reloads that same object, so it is reused across shows.
            facebookInterstitial = new com.facebook.ads.InterstitialAd(appContext, facebookInterstitialId);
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
            // The first load. Later loads come from onInterstitialDismissed.
            facebookInterstitial.loadAd();
        }
    }

    /**
     * With AdMob first and an AdMob object present: show AdMob if loaded, else Facebook if loaded,
     * else start the intent at once. With Facebook first and a Facebook object present: show
     * Facebook if loaded, else AdMob if loaded, else start the intent. When the first network's
     * object is null, the intent starts without trying the other network. With a shown ad, the
     * intent starts only from that ad's close or dismiss callback.
     */
    public void showInterstitialThen(final Intent intent){
        if(adMobFirst){
            if(adMobInterstitial !=null){
                // The listener is set before the isLoaded check, so a shown ad already has the
                // callback that reloads and then navigates.
                adMobInterstitial.setAdListener(new AdListener(){
                    public void onAdClosed(){
                        loadAdMobInterstitial();
                        if(intent!=null){
                            appContext.startActivity(intent);
                        }
                    }
                });
                if(adMobInterstitial.isLoaded()){
                    adMobInterstitial.show();
                }else if(facebookInterstitial!=null && facebookInterstitial.isAdLoaded()){
                    // Reached only in AdMob-first mode, when AdMob is not loaded and isAdLoaded()
                    // returns true.
                    showFacebookInterstitialThen(intent);
                }else if(intent!=null){
                    // Neither network is ready, so navigation is not delayed.
                    appContext.startActivity(intent);
                }
            }else {
                // AdMob-first mode with no AdMob object (no AdMob id): the Facebook interstitial
                // is not checked here, even when it is loaded.
                if(intent!=null){
                    appContext.startActivity(intent);
                }
            }
        }else {
            // Facebook-first path. AdMob is tried only when isAdLoaded() returns false.
            if(facebookInterstitial!=null){
                if(facebookInterstitial.isAdLoaded()){
                    showFacebookInterstitialThen(intent);
                }else if(adMobInterstitial!=null){
                    // Same close handling as in the AdMob-first branch: reload for the next show,
                    // then start the intent.
                    adMobInterstitial.setAdListener(new AdListener(){
                        public void onAdClosed(){
                            loadAdMobInterstitial();
                            if(intent!=null){
                                appContext.startActivity(intent);
                            }
                        }
                    });
                    if(adMobInterstitial.isLoaded()){
                        adMobInterstitial.show();
                    }else if(intent!=null){
                        appContext.startActivity(intent);
                    }
                }else if(intent!=null){
                    // A Facebook object exists but is not loaded, and there is no AdMob object.
                    appContext.startActivity(intent);
                }
            }else {
                // Facebook-first mode with no Facebook object: AdMob is not tried, even when it is
                // loaded.
                if(intent!=null){
                    appContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Picks the first banner network; each loader falls back to the other on failure. The Facebook
     * size here is BANNER_HEIGHT_50, while the fallback inside loadAdMobBanner uses BANNER_320_50.
     */
    public void showBanner(RelativeLayout layout){
        // AdMob gets SMART_BANNER, and its own fallback builds a fixed-size Facebook banner.
        if(adMobFirst){
            loadAdMobBanner(layout, AdSize.SMART_BANNER);
        }else {
            // The AdMob size is passed along too, because the Facebook loader needs it to build
            // its AdMob fallback.
            loadFacebookBanner(layout, AdSize.SMART_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
    }

    // Falls back to the Facebook banner when the AdMob banner fails to load.
    public void loadAdMobBanner(final RelativeLayout layout, final AdSize size){
        // Hidden first so an empty container never shows. Only onAdLoaded makes it visible. Each
        // call adds a further view, and existing children are not removed.
        layout.setVisibility(View.GONE);
        if(adMobBannerId !=null){
            AdView view = new AdView(appContext);
            view.setAdUnitId(adMobBannerId);
            view.setAdSize(size);

            // The listener is attached right after loadAd on the same call.
            view.loadAd(new AdRequest.Builder().build());

            view.setAdListener(new AdListener(){
                public void onAdClosed(){
                }

                // The failed AdView stays in the layout and the Facebook view is added beside it.
                // The layout's visibility then follows whichever callback fires last.
                public void onAdFailedToLoad(int errorCode){
                    layout.setVisibility(View.GONE);
                    if(facebookBannerId !=null){
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(appContext, facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
                        adView.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The fallback banner is centred horizontally, like the AdMob view it
                        // joins.
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, params);
                        // Loaded after being added to the layout. Its listener then sets the
                        // layout's visibility.
                        adView.loadAd();
                    }
                }

                public void onAdLeftApplication(){
                }

                public void onAdLoaded(){
                    // The only place in this path where the AdMob banner makes the layout visible.
                    layout.setVisibility(View.VISIBLE);
                }

                public void onAdOpened(){
                }
            });
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Added while the layout is still GONE, so nothing shows until a load callback sets it
            // VISIBLE.
            layout.addView(view, params);
        }
    }

    // Falls back to the AdMob banner when the Facebook banner fails to load.
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize size, com.facebook.ads.AdSize fbSize){
        // Hidden until a banner loads, as in loadAdMobBanner. Each call also adds another view to
        // the layout.
        layout.setVisibility(View.GONE);
        if(facebookBannerId !=null){
            // Unlike the AdMob fallback, this uses the caller's Facebook size, e.g.
            // BANNER_HEIGHT_50 from showBanner.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(appContext, facebookBannerId, fbSize);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // The AdMob view is added next to the failed Facebook view. Its own failure
                    // only hides the layout, ending the chain.
                    layout.setVisibility(View.GONE);
                    if(adMobBannerId !=null){
                        AdView view = new AdView(appContext);
                        view.setAdUnitId(adMobBannerId);
                        // The fallback uses the AdMob size the caller passed in, e.g. SMART_BANNER
                        // when called from showBanner.
                        view.setAdSize(size);

                        view.loadAd(new AdRequest.Builder().build());

                        view.setAdListener(new AdListener(){
                            public void onAdClosed(){
                            }

                            public void onAdFailedToLoad(int errorCode){
                                layout.setVisibility(View.GONE);
                            }

                            public void onAdLeftApplication(){
                            }

                            public void onAdLoaded(){
                                layout.setVisibility(View.VISIBLE);
                            }

                            public void onAdOpened(){
                            }
                        });
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(view, params);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Added hidden and centred. The load below triggers the listener that shows or hides
            // the layout.
            layout.addView(adView, params);
            adView.loadAd();
        }
    }

    /**
     * Shows the Facebook interstitial when it is loaded and starts the intent after dismissal. If
     * it is not loaded, it starts the intent at once. With no Facebook object it does nothing, so
     * the intent is not started. showInterstitialThen calls it only after seeing isAdLoaded()
     * return true.
     */
    public void showFacebookInterstitialThen(final Intent intent){
        if(facebookInterstitial!=null){
            // Replaces the listener set in loadAds, so onInterstitialDismissed() now also starts
            // this call's intent after calling loadAd().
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
                        appContext.startActivity(intent);
                    }
                }
            });
            // Checked again here because this method is public and may be called without that
            // prior check.
            if(facebookInterstitial.isAdLoaded()){
                facebookInterstitial.show();
            }else if(intent!=null){
                appContext.startActivity(intent);
            }
        }
    }

    public AdManager(Context context){

        // Stored statically, so this context replaces the one used by any earlier AdManager.
        appContext = context;

        // The store is opened before getData and closed right after. The ids are read once, so
        // later changes to the cached settings need a new AdManager.
        ApiParser parser = new ApiParser(context);
        JsonStore store = new JsonStore(context);
        store.open();
        String data = store.getData("DataBaseSettingApp");
        store.close();
        // The banner ids come from instance methods on the parser, while the Facebook ids come
        // from static methods.
        adMobBannerId = parser.getAdmobBannerId(data);
        adMobInterstitialId = parser.getAdmobInterstitialId(data);
        facebookBannerId = ApiParser.getFbBannerId(data);
        facebookInterstitialId = ApiParser.getFbInterstitialId(data);

        // A single flag that sets the order for both interstitials and banners.
        adMobFirst = context.getResources().getBoolean(R.bool.is_admob_first);
        adCounter = 0;
    }
}
