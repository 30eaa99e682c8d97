/*
 * Shows a full-screen splash screen while it refreshes a stored settings JSON from the server,
 * then moves on to Main2Activity. onCreate reads the settings saved on an earlier run to get an
 * interstitial ad unit id, counts the launch and calls fetchServerData. Its Retrofit callback
 * stores a new response when it is long enough and then, on success or failure, starts
 * LoadSettingTask. That task checks the stored settings off the main thread and either shows an
 * error dialog that finishes the activity or, after three seconds, opens Main2Activity, showing
 * the ad first when it has loaded. The backPressed flag, set in onBackPressed, stops that delayed
 * navigation.
 */
package com.solroTec.HDIndonesiaTVLengkap.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.CategoryCodeResolver;
import com.solroTec.HDIndonesiaTVLengkap.api.ApiService;
import com.solroTec.HDIndonesiaTVLengkap.preferences.AppPreferences;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;
    TextView loadingText;

    JsonStore database;

    private InterstitialAd interstitialAd;

    private boolean backPressed;

    /**
     * Returns the calendar day (1 to 31) of the given date in the default time zone, or 0 for
     * null; a Date on the 7th of a month gives 7. LoadSettingTask stores this as the last played
     * day.
     */
    public static Integer dayOfMonth(Date day) {
        if(day == null) {
            return 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            return cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // The image view is looked up only when the package check passes; otherwise splashImage
        // stays null.
        if(new PackageValidator(this).isPackageValid()) {
            splashImage = findViewById(R.id.imageView);
        }
        loadingText = findViewById(R.id.textView);

        if(database==null) {
            database = new JsonStore(this);
        }
        if(new PackageValidator(this).isPackageValid())
            database.open();
        // This read runs before fetchServerData, so the ad unit id comes from settings saved on an
        // earlier run, not from this launch's fetch.
        String dbSetting = database.getData("DataBaseSettingApp");
        database.close();

        String interstitialId =
                new ApiParser(SplashActivity.this).getAdmobInterstitialId(dbSetting);
        // Without an id, interstitialAd stays null, and LoadSettingTask then opens Main2Activity
        // directly with no ad.
        if(interstitialId != null){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            loadAd();
        }

        // Increments the stored launch counter once per onCreate, including when the activity is
        // recreated.
        AppPreferences.setNumLaunch(this,AppPreferences.getNumLaunch(this)+1);

        fetchServerData();
    }

    /**
     * Builds the data URL from two string resources plus a cat_ext query holding the encoded
     * category code for this package name, then fetches it asynchronously. Both callbacks end by
     * starting LoadSettingTask, so the task runs once per fetch whether or not the request
     * succeeds.
     */
    private void fetchServerData(){
        //Get package name
        String packageName = getPackageName();

        String packageNameBase64String = null;

        CategoryCodeResolver resolver = new CategoryCodeResolver();
        // If resolving or encoding throws, the trace is printed and packageNameBase64String stays
        // null, so string concatenation puts the text "null" into the query.
        try {
            String categoryCode = resolver.resolve(packageName);
            packageNameBase64String = CategoryCodeResolver.encode(categoryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retrofit requires a base URL even though the full page URL is passed to fetchPage below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        String dataAppUrl = getResources().getString(R.string.server_url)+
                            getResources().getString(R.string.data_app_php);

        dataAppUrl = dataAppUrl+"?cat_ext="+packageNameBase64String;

        apiService.fetchPage(dataAppUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws here; the catch below absorbs it and LoadSettingTask
                    // still runs on the stored data.
                    String jsonString = response.body().string();

                    if (database == null) {
                        database = new JsonStore(SplashActivity.this);
                    }
                    database.open();
                    // Only bodies longer than 25 characters replace the stored settings; shorter
                    // ones keep the earlier copy, which LoadSettingTask then judges.
                    if (jsonString != null && jsonString.length() > 25) {
                        database.saveData("DataBaseSettingApp", jsonString);
                    }
                    database.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                new LoadSettingTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new LoadSettingTask().execute("");
            }
        });

    }

    /**
     * Registers the emulator as a test device so ads requested there are test ads.
     */
    private void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Set before super so the delayed Runnable in showResult sees it and does not open
        // Main2Activity after the user has left.
        backPressed = true;
        super.onBackPressed();
    }

    private class LoadSettingTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the background thread. Resets the stored fragment tag to 0, stores today's day
         * of month, marks all stored entries as updated, and returns "berhasil" when the stored
         * settings are longer than 15 characters, otherwise "gagal load". showResult compares
         * against that second string exactly, so the two must stay in step.
         */
        protected String checkDataStatus(String... urls) {
            if (database == null) {
                database = new JsonStore(SplashActivity.this);
            }
            database.open();

            AppPreferences.setTagFragment(SplashActivity.this, 0);

            new ApiParser(SplashActivity.this);
            AppPreferences.setLastPlayedDate(SplashActivity.this, dayOfMonth(new Date()));

            database.markAllUpdated();

            String dbSetting = database.getData("DataBaseSettingApp");
            String status = (dbSetting != null && dbSetting.length() > 15) ? "berhasil" : "gagal load";

            database.close();
            return status;
        }

        protected void showResult(String result) {

            // Any result other than this exact string counts as success.
            if (result.equals("gagal load")) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
                alertDialogBuilder.setTitle("Loading Data Error!!");
                alertDialogBuilder.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");

                // Cancelling with back or an outside tap finishes the activity as OK does.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SplashActivity.this.finish();
                    }
                });
                // OK cancels the dialog, which also fires the cancel listener, so finish() is
                // reached twice; repeated finish calls are harmless.
                alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SplashActivity.this.finish();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else {
                // The Handler is created on the main thread in onPostExecute, so the Runnable runs
                // there 3000 ms later, giving the ad time to load.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is set before show so that closing the ad opens
                                // Main2Activity; if the ad has not loaded, the else branch
                                // navigates at once instead.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                                        SplashActivity.this.finish();
                                        startActivity(intent);
                                        // Passing 0 for both animations removes the transition
                                        // between the two activities.
                                        overridePendingTransition(0, 0);
                                        SplashActivity.this.finish();
                                    }
                                });

                                if(interstitialAd.isLoaded()){
                                    interstitialAd.show();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    SplashActivity.this.finish();
                                }
                            } else {
                                Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                SplashActivity.this.finish();
                            }
                        }
                    }
                }, 3000);

            }
        }

        @Override
        protected String doInBackground(String... urls) {
            return checkDataStatus(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

    }

}
