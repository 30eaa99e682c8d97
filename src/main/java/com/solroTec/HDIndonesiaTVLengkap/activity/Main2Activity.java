/*
 * Hosts the app's main screen, where a bottom navigation bar swaps fragments into one content
 * frame under a toolbar and an ad banner. It also handles overflow-menu actions for the store
 * search and sharing. onCreate loads the stored launch count and, when no five-star rating is
 * recorded and the count is a multiple of 8, posts a delayed rating dialog. The count is written
 * back, plus one, only when the user exits with a second back press within two seconds. The
 * navigation bar, toolbar and ad manager are static fields, replaced on each onCreate.
 */
package com.solroTec.HDIndonesiaTVLengkap.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.preferences.AppPreferences;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.solroTec.HDIndonesiaTVLengkap.fragments.AboutUsFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.FavTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.JadwalTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.ListTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.TimerFragment;

public class Main2Activity extends AppCompatActivity {

  public static BottomNavigationView bottomNavigation;

  /**
   * Each tab id builds a fresh fragment instance; an id not in the switch leaves fragment null, so
   * the item is still checked but the content frame keeps its current fragment.
   */
  private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        Fragment fragment = null;
                        switch (item.getItemId()) {
                            case R.id.navigation_about:
                                fragment= new AboutUsFragment();
                                break;
                            case R.id.navigation_favorit:
                                fragment= new FavTVFragment();
                                break;
                            case R.id.navigation_home:
                                fragment= new ListTVFragment();
                                break;
                            case R.id.navigation_jadwal:
                                fragment = new JadwalTVFragment();
                                break;
                            case R.id.navigation_timer:
                                fragment= new TimerFragment();
                                break;
                        }
                      item.setChecked(true);

                      if (fragment!=null) {
                          getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
                      }

                        // Returning false tells BottomNavigationView not to mark the item selected
                        // itself, which is why setChecked(true) is called by hand above.
                        return false;
                    }

    };
    public static Toolbar toolbar;
    public static AdManager adManager;
    private Controller controller;
    /**
     * Holds the count read in onCreate; it is persisted as launchCount + 1 in onBackPressed, so
     * the prompt check sees the updated value on the next start.
     */
    private int launchCount = 0;
    /**
     * Shows a non-cancelable dialog that closes on the first rating change. Five stars opens the
     * store page for this package and saves a flag that stops later prompts. Any other value only
     * shows a thank-you toast, for example 3 stars.
     */
    private void showRateDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(null);

        View view      = inflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar rate = view.findViewById(R.id.ratingBar);
        // The rating is reset before the listener is attached, so this call triggers no callback.
        rate.setRating(0);

        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if(rating==5){
                    String pkgName = getPackageName();
                    Intent goMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkgName));
                    startActivity(goMarket);
                    AppPreferences.setIs5Stars(Main2Activity.this, true);
                }else{
                    Toast.makeText(Main2Activity.this, "Thanks for your rating.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Posted with a delay from onCreate; the isFinishing check keeps the dialog from opening on an
     * activity that is already closing.
     */
    class RateDialogTask implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                showRateDialog();
            }
        }
    }
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set saves the incremented launch count and closes
        // the activity.
        if(backPressedOnce) {
            AppPreferences.setNumLaunch(Main2Activity.this, launchCount+1);
            super.onBackPressed();
            finish();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms. A press at 0 s then 1.5 s exits; a press at 0 s then 2.5
        // s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout, the ad manager and the toolbar are each set up only when PackageValidator
        // accepts this package.
        if (new PackageValidator(this).isPackageValid()) {
            setContentView(R.layout.activity_main2);
        }


        if (new PackageValidator(this).isPackageValid()) {
            adManager = new AdManager(this);
        }
        // Ads are loaded twice: once on the activity's AdManager and once on the application
        // object, which must be a Controller for this cast to succeed.
        adManager.loadAds();

        controller = (Controller) getApplication();
        controller.loadAds();


        if (new PackageValidator(this).isPackageValid()) {
            toolbar = findViewById(R.id.toolbar);
        }


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_tvs);

        RelativeLayout adLayout = findViewById(R.id.rel_banner);

        adManager.showBanner(adLayout);



        bottomNavigation= findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Fills the content frame with the TV list before any tab is tapped.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content,new ListTVFragment()).commit();

        launchCount = AppPreferences.getNumLaunch(this);

        if (!AppPreferences.getIs5Stars(this)) {
            // For example, a stored count of 16 posts the dialog after 1.5 s, and a count of 9
            // does not. A count of 0, before any recorded exit, also prompts.
            if (launchCount % 8 == 0) {
                new Handler().postDelayed(new RateDialogTask(), 1500);
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_s, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean toReturn;
        switch (item.getItemId()) {
            case R.id.menu_moreapp:

                // Builds a store search for the publisher named in the string resource.
                String publisherSearchUrl = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent myAppLinks = new Intent(Intent.ACTION_VIEW);
                myAppLinks.setData(Uri.parse(publisherSearchUrl));
                startActivity(myAppLinks);

                toReturn = true;
                break;
            case R.id.menu_share:

                String message = "Download best android " + getString(R.string.app_name) + "\r\n" +
                        "at: https://play.google.com/store/apps/details?id=" + getPackageName();

                // The message is passed through Html.fromHtml and sent as plain text through the
                // system share chooser flow (ACTION_SEND).
                Spanned msg = Html.fromHtml(message);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msg.toString());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);

                toReturn = true;
                break;


            default:
                // Items not handled here, such as home, go to the default AppCompatActivity
                // handling.
                toReturn = super.onOptionsItemSelected(item);
        }

        return toReturn;
    }




}
